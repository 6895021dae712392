/*
 * Builds JSON requests for app initialisation, for service commands and for error reports, adds
 * privacy, consent and device data, and signs each one with a MessageDigest hash before sending
 * it. executeRequest runs a RequestTask that writes the signed JSON as the body of an HTTP
 * request, parses the reply as JSON, and passes it to a ServiceResponseListener in onPostExecute.
 * The static baseUrl is shared by every request, and doInBackground may rewrite it.
 * buildSignedPayload must run after the body is complete, because it hashes the payload text as it
 * stands at that moment.
 */
package com.calsavex.ads;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calsavex.ads.ads.components.OmController;
import com.calsavex.ads.ads.tools.LongLog;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.listeners.ServiceResponseListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class ServiceClient{
    private Controller controller;
    /**
     * Appended to the payload text before hashing; the constructor sets it to 128.
     */
    private int salt;

    /**
     * Read in doInBackground without a null check, so it has to be set before the first request
     * runs; a rewrite made there stays for all later requests.
     */
    static String baseUrl;
    public static final String TAG = StringDecoder.decode("");
    public static final String IABUSPRIVACY_STRING = StringDecoder.decode("");

    public static final String MESSAGE_NO_DATA_SECTION_IN_RESPONSE = StringDecoder.decode("");
    public static final String MESSAGE_NULL_RESPONSE_ON = StringDecoder.decode("");

    private JSONObject extraParams = new JSONObject();

    public void add(String key, String val) {
    }

    public ServiceClient(Controller controller) {

        this.controller = controller;
        salt = 128;
    }

    /**
     * Starts from the object built by buildPrivacyData and nests a further object holding the
     * consent manager's state and GDPR values. A JSONException is only printed, so callers may get
     * a partly filled object.
     */
    private JSONObject buildConsentData(){
        JSONObject consentObj = buildPrivacyData();

        try {
            JSONObject ccpa = new JSONObject();
            ccpa.put(StringDecoder.decode(""), controller.getConsentManager().getState().getValue());
            ccpa.put(StringDecoder.decode(""), controller.getConsentManager().getGdpr().getValue());
            consentObj.put(StringDecoder.decode(""), ccpa);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return consentObj;
    }

    // Two characters computed at run time; they start the key under which the payload signature is stored.
    private String buildSuffix(){
        // The divisors are doubles, so each quotient keeps its fraction and Math.ceil rounds it up
        // before the cast to a code point.
        return String.valueOf(Character.toChars((int)Math.ceil(402 / 3.5))) + String.valueOf(Character.toChars((int)Math.ceil(178 / 1.7)));
    }

    /**
     * Mutates the caller's payload by adding platform, partner, device, version and package
     * fields, then hashes its text. It returns a new object holding the hash, the user session and
     * the payload. Any failure is rethrown as JSONException, so callers handle only one exception
     * type.
     */
    private JSONObject buildSignedPayload(JSONObject payload) throws JSONException {
        JSONObject signedPayload = new JSONObject();

        try {
            JSONObject deviceInfo = new JSONObject();
            JSONObject deviceLocation = new JSONObject();
            JSONObject deviceDesc;
            // With no device descriptor, deviceInfo and deviceLocation stay empty but are still
            // attached, so the payload keeps the same keys.
            if (controller.deviceDescriptor == null) {
                deviceDesc = new JSONObject();
            } else {
                deviceDesc = new JSONObject(controller.deviceDescriptor.getProps());
                deviceInfo.put(StringDecoder.decode(""), controller.deviceDescriptor.googleAid);
                deviceLocation.put(StringDecoder.decode(""), controller.deviceDescriptor.deviceLatitude);
                deviceLocation.put(StringDecoder.decode(""), controller.deviceDescriptor.deviceLongitude);
                deviceLocation.put(StringDecoder.decode(""), controller.deviceDescriptor.deviceLocationAccuracy);
            }

            payload.put(StringDecoder.decode(""), StringDecoder.decode(""));
            payload.put(StringDecoder.decode(""), controller.getMediationPlatform().getValue());
            payload.put(StringDecoder.decode(""), OmController.getInstance().partner.getName());
            payload.put(StringDecoder.decode(""), deviceDesc);
            // put stores the object itself, so deviceInfo added here after deviceDesc was placed
            // in the payload still appears in the payload text and in the hash.
            deviceDesc.put(StringDecoder.decode(""), deviceInfo);
            payload.put(StringDecoder.decode(""), deviceLocation);
            String hashKey = buildSuffix() + StringDecoder.decode("");
            payload.put(StringDecoder.decode(""), controller.getVer());
            payload.put(StringDecoder.decode(""), controller.getContext().getPackageName());
            // The signature is a digest of the payload text followed by the salt
            String hashStr = payload.toString() + StringDecoder.decode("") + StringDecoder.decode("") + salt;
            // Every payload field must be set before this point; anything added later would not be
            // covered by the hash.
            byte[] digest = MessageDigest.getInstance(StringDecoder.decode("")).digest(hashStr.getBytes());
            // Sign 1 reads the digest as a positive number. toString(16) drops leading zeros, so a
            // digest starting with byte 0x0A yields hex starting "a" and can be shorter than two
            // characters per byte.
            BigInteger bigInt = new BigInteger(1,digest);
            String hashedString = bigInt.toString(16);
            signedPayload.put(hashKey, hashedString);
            // The session and the hash sit beside the payload rather than inside it, so they are
            // not part of the hashed text.
            signedPayload.put(StringDecoder.decode(""), controller.getUserSession());
            signedPayload.put(StringDecoder.decode(""), payload);
            LongLog.d(StringDecoder.decode(""), signedPayload.toString(4));
            return signedPayload;
        }catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, StringDecoder.decode(""));
            throw new JSONException(ex.toString());
        }
        catch(Exception e){
            Log.e(TAG, StringDecoder.decode(""));
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
    }

    /**
     * Fire-and-forget: the listener ignores every outcome, and a JSONException while building is
     * only printed, so reporting never throws to the caller.
     */
    void sendErrorReport(String error, String module, String command, String response, JSONObject request, ErrorLevel level){
        try {
            JSONObject body = new JSONObject();
            body.put(StringDecoder.decode(""), StringDecoder.decode(""));
            body.put(StringDecoder.decode(""), level.getValue());
            body.put(StringDecoder.decode(""), module);
            body.put(StringDecoder.decode(""), command);
            body.put(StringDecoder.decode(""), response);
            body.put(StringDecoder.decode(""), error);
            body.put(StringDecoder.decode(""), request);
            body.put(StringDecoder.decode(""), StringDecoder.decode(""));
            ServiceClient.executeRequest(buildSignedPayload(body), new ServiceResponseListener() {
                @Override
                public void onSuccessResponse(JSONObject response) {}
                @Override
                public void onErrorResponse(String error, String fullResponse) { }
                @Override
                public void onError(String error, String fullResponse){}
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the child-compliance state, the stored US privacy string, a do-not-track flag and
     * the IAB consent data; a JSONException is printed and the partial object returned.
     */
    private JSONObject buildPrivacyData() {
        JSONObject privacy = new JSONObject();
        try {
            privacy.put(StringDecoder.decode(""), controller.getInitProperties().getChildCompliantState().getValue());
            // Yields an empty string when the preference was never stored.
            String ccpaString = PreferenceManager.getDefaultSharedPreferences(controller.getContext()).getString(IABUSPRIVACY_STRING, "");
            privacy.put(StringDecoder.decode(""), ccpaString);

            // Gives 1 only when a device descriptor exists and its dnt flag is set; otherwise 0.
            privacy.put(StringDecoder.decode(""), controller.deviceDescriptor != null && controller.deviceDescriptor.dnt ? 1 : 0);
            privacy.put(StringDecoder.decode(""), controller.getIABConsentData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return privacy;
    }

    /**
     * Wraps service, command, optional params and consent data into a body, signs it, and sends it
     * asynchronously; the result reaches the caller only through the listener.
     */
    void sendRequest(String service, String command, JSONObject params, ServiceResponseListener listener) throws DioSdkInternalException {
        try {
            JSONObject body = new JSONObject();
            body.put(StringDecoder.decode(""), StringDecoder.decode(""));
            body.put(StringDecoder.decode(""), service);
            body.put(StringDecoder.decode(""), command);
            // putOpt skips a null value, so a null params leaves that key out instead of failing.
            body.putOpt(StringDecoder.decode(""), params);
            body.put(StringDecoder.decode(""), buildConsentData());

            executeRequest(buildSignedPayload(body), listener);
        } catch (JSONException e) {
            // Build failures, including those wrapped by buildSignedPayload, surface here as an
            // internal SDK exception at error level.
            throw new DioSdkInternalException(StringDecoder.decode(""),
                    e, ErrorLevel.ErrorLevelError);
        }

    }
    /**
     * Unlike sendRequest, this attaches only the privacy data, without the nested consent object.
     */
    void sendInitRequest(String appID, ServiceResponseListener listener) throws DioSdkInternalException {
        try {
            JSONObject body = new JSONObject();
            body.put(StringDecoder.decode(""), StringDecoder.decode(""));
            body.put(StringDecoder.decode(""), appID);
            // Missing init data leaves the key out, as putOpt ignores null.
            body.putOpt(StringDecoder.decode(""), controller.getInitProperties().getData());
            body.put(StringDecoder.decode(""), buildPrivacyData());

            executeRequest(buildSignedPayload(body), listener);
        } catch (JSONException e) {
            throw new DioSdkInternalException(StringDecoder.decode(""),
                    e, ErrorLevel.ErrorLevelError);
        }
    }

    private static void executeRequest(JSONObject jsonObject, final ServiceResponseListener listener){
        AsyncTask<JSONObject, JSONObject, JSONObject> requestTask = new RequestTask() {

            // AsyncTask runs this on the main thread after doInBackground, so listener callbacks
            // run there too.
            @Override
            protected void onPostExecute(JSONObject res) {
                handleResult(res);
            }

            // Reports in order: a caught exception, then a null result, then whether the reply has
            // the expected data key. Only that key's nested object goes to onSuccessResponse.
            protected void handleResult(JSONObject res) {
                if (listener == null) return;
                // error can be set even when res is non-null, for example when logging the parsed
                // reply failed, and this check takes priority.
                if (error != null) {
                    listener.onErrorResponse(error.getClass() + StringDecoder.decode("") + error.getMessage(), toJsonString(res));
                    return;
                }

                try {
                    if (res == null) {
                        // The message is built from a field of the request's nested object; if
                        // that lookup fails, the catch below reports a generic error instead.
                        listener.onErrorResponse(StringDecoder.decode("") + jsonObject.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")), toJsonString(res));
                        return;
                    }

                    if (res.has(StringDecoder.decode(""))) {
                        listener.onSuccessResponse(res.getJSONObject(StringDecoder.decode("")));
                    } else {
                        listener.onErrorResponse(StringDecoder.decode(""), toJsonString(res));
                    }

                } catch (JSONException e) {
                    // Reached when the request fields or the reply's data value are not of the
                    // expected JSON shape.
                    listener.onErrorResponse(StringDecoder.decode(""), toJsonString(res));
                }
            }
        };

        // Exceptions from execute, such as reusing a task, are only printed, and the listener is
        // then never called.
        try {
            requestTask.execute(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets error callbacks receive text even when no reply was parsed.
     */
    private static String toJsonString(JSONObject jsonObject){
        if(jsonObject == null) return StringDecoder.decode("");
        else return jsonObject.toString();
    }

    /**
     * Does the network work off the main thread and records any failure in error for the
     * subclass's onPostExecute to check.
     */
    abstract static class RequestTask extends AsyncTask<JSONObject, JSONObject, JSONObject>
    {
        /**
         * Stays empty when the request fails before the reply is read, so the final log line then
         * has no reply text.
         */
        String responseBody = "";
        protected Throwable error;

        /**
         * Private, so only code inside ServiceClient, such as the anonymous task in
         * executeRequest, can subclass it.
         */
        private RequestTask() {}

        @Override
        protected JSONObject doInBackground(JSONObject... jsonObjects) {
            JSONObject json = jsonObjects[0];
            String line;

            StringBuilder total = new StringBuilder();
            HttpURLConnection urlConnection = null;
            JSONObject jsonObject = null;

            try {
                String controllerStr = "";
                String methodStr = "";
                String subMethodStr = "";
                boolean shouldChangeUrl = false;

                // The path parts come from a nested object in the request body; without it all
                // three stay empty.
                JSONObject jsonObjectUrl = json.optJSONObject(StringDecoder.decode(""));

                if(jsonObjectUrl != null) {
                    controllerStr = jsonObjectUrl.optString(StringDecoder.decode(""));
                    methodStr = jsonObjectUrl.optString(StringDecoder.decode(""));
                    subMethodStr = jsonObjectUrl.optString(StringDecoder.decode(""));
                    // Whether the base URL needs rewriting depends only on the controller name
                    // from that nested object.
                    shouldChangeUrl = StringDecoder.decode("").equals(controllerStr);
                }

                // Requests to one particular controller are sent without their body being logged.
                if(!controllerStr.equals(StringDecoder.decode(""))){
                    try {
                        Controller.getInstance().logMessage(StringDecoder.decode("") + System.getProperty(StringDecoder.decode("")) + json.toString(4), Log.DEBUG, StringDecoder.decode(""));
                    } catch (JSONException e) {
                        Controller.getInstance().logMessage(StringDecoder.decode("") + System.getProperty(StringDecoder.decode("")) + json.toString(), Log.DEBUG, StringDecoder.decode(""));
                    }
                }

                // The contains check keeps the replacement from being applied again once baseUrl
                // already holds the new part.
                if(shouldChangeUrl && !baseUrl.contains(StringDecoder.decode(""))){
                    baseUrl = baseUrl.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + controllerStr + StringDecoder.decode("") + ServiceClient.baseUrl);
                // The method and sub-method segments are appended only when non-empty, so a
                // request with only a controller gets a shorter path.
                URL url = new URL(baseUrl + StringDecoder.decode("") + controllerStr
                        + (!methodStr.isEmpty() ? StringDecoder.decode("") + methodStr : "")
                        + (!subMethodStr.isEmpty() ? StringDecoder.decode("") + subMethodStr : ""));
                urlConnection = (HttpURLConnection) url.openConnection();
                // Times are in milliseconds: 15 seconds to read and 20 seconds to connect.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestMethod(StringDecoder.decode(""));
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String user_agent = null;
                if(Controller.getInstance().deviceDescriptor != null){
                    user_agent = (String) Controller.getInstance().deviceDescriptor.getProps().get(StringDecoder.decode(""));
                }

                // The user agent header is set only when the device descriptor gives a non-empty
                // value.
                if (user_agent != null && !user_agent.equals("")) {
                    urlConnection.setRequestProperty(StringDecoder.decode(""), user_agent);
                }
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode("")));
                writer.write(json.toString());
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream inStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
                // Each line gets a newline appended, so the text keeps its line breaks before
                // parsing.
                while ((line = bReader.readLine()) != null) {
                    total.append(line).append("\n");
                }
                bReader.close();
                inStream.close();
                urlConnection.disconnect();
                responseBody = total.toString();
                // A reply that is not a JSON object throws here; error is set and null is
                // returned.
                jsonObject = new JSONObject(responseBody);
                
                // If logging the parsed reply fails, error is set but the parsed object is still
                // returned at the end.
                try{
                    Controller.getInstance().logMessage(StringDecoder.decode("") + System.getProperty(StringDecoder.decode("")) + jsonObject.toString(4), Log.DEBUG, StringDecoder.decode(""));
                    return jsonObject;
                }
                catch (Exception e) {
                    error = e;
                }

            } catch (Exception e) {
                error = e;
            } finally {
                // Runs on every path, so the connection is released even when the request failed.
                if (urlConnection != null) urlConnection.disconnect();
            }

            // Only reached when the request or the logging of its response failed
            Controller.getInstance().logMessage(StringDecoder.decode("") + System.getProperty(StringDecoder.decode("")) + responseBody, Log.DEBUG, StringDecoder.decode(""));

            // Null unless parsing succeeded; when it is non-null here, error is also set.
            return jsonObject;
        }
    }
}
