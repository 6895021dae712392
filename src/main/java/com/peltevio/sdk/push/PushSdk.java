/*
 * Sets up a push subsystem once per process and exposes its configuration and a logging hook. init
 * claims a one-shot AtomicBoolean and stores a PushSdkInfo built from the key. It then takes the
 * session, token and rule manager singletons and registers each one's broadcast receiver with its
 * own IntentFilter. For session and token it also submits a task to PushExecutor, and the rule
 * manager gets a PushRuleHandler on the main looper; addRule feeds rules into that manager's list.
 * getConfig returns a fallback configuration until init has stored one.
 */
package com.peltevio.sdk.push;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PushConfig;
import unnamed.PushExecutor;
import unnamed.PushRule;
import unnamed.PushRuleHandler;
import unnamed.PushRuleManager;
import unnamed.PushSessionManager;
import unnamed.PushSessionTask;
import unnamed.PushTokenManager;
import unnamed.PushTokenTask;
import unnamed.PushUtils;
import unnamed.Strings;

public class PushSdk {

    public static final String TAG = Strings.get("");

    private static PushConfig config;

    /**
     * Fallback returned by getConfig while config is still null: the numeric getters give -1 and
     * getKey gives an empty string.
     */
    private static PushConfig DEFAULT_CONFIG = new PushConfig() {
        @Override
        public final int getId() {
            return -1;
        }

        @Override
        public final int getChannel() {
            return -1;
        }

        @Override
        public final String getKey() {
            return "";
        }

        @Override
        public final int getVersion() {
            return -1;
        }

        @Override
        public final String toString() {
            return Strings.get("");
        }
    };

    /**
     * Handed out by getAlexLogWatcher; forwards each event code and its Bundle to PushUtils.log
     * under a fixed tag.
     */
    private static IPushAlexLogger alexLogger = new IPushAlexLogger() {
        @Override
        public final void log(int what, Bundle args) {
            PushUtils.log(Strings.get(""), what, args);
        }
    };

    /**
     * Set when the class is initialised, not when init is called.
     */
    public static long startTime = System.currentTimeMillis();

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(String key) {
        // compareAndSet flips false to true atomically, so repeated or concurrent calls return
        // here without registering receivers a second time. The flag is not reset, so a later init
        // call never redoes the setup.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        config = new PushSdkInfo(key);

        PushSessionManager sessionManager = PushSessionManager.getInstance();
        // The context has to be assigned before registerReceiver below is called on it.
        sessionManager.context = PushUtils.getContext();
        IntentFilter sessionFilter = new IntentFilter();
        sessionFilter.addAction(Strings.get(""));
        // Registration errors are swallowed, so the task is still submitted even when the receiver
        // is not registered.
        try {
            sessionManager.context.registerReceiver(sessionManager.receiver, sessionFilter);
        } catch (Exception e) {
        }
        PushExecutor.getInstance().submit(new PushSessionTask(sessionManager));

        PushTokenManager tokenManager = PushTokenManager.getInstance();
        tokenManager.context = PushUtils.getContext();
        IntentFilter tokenFilter = new IntentFilter();
        tokenFilter.addAction(Strings.get(""));
        try {
            tokenManager.context.registerReceiver(tokenManager.receiver, tokenFilter);
        } catch (Exception e) {
        }
        PushExecutor.getInstance().submit(new PushTokenTask(tokenManager));

        // Unlike the other two managers, this one's context is not assigned here; the one already
        // held by the singleton is used.
        PushRuleManager ruleManager = PushRuleManager.getInstance();
        IntentFilter ruleFilter = new IntentFilter();
        ruleFilter.addAction(Strings.get(""));
        ruleFilter.addAction(Strings.get(""));
        try {
            ruleManager.context.registerReceiver(ruleManager.receiver, ruleFilter);
        } catch (Throwable e) {
            // drop a possibly stale registration and try once more
            try {
                // unregisterReceiver throws if the receiver was not registered; that, or a second
                // failure, is ignored and the handler below is still created.
                ruleManager.context.unregisterReceiver(ruleManager.receiver);
                ruleManager.context.registerReceiver(ruleManager.receiver, ruleFilter);
            } catch (Throwable e1) {
            }
        }
        // The null check keeps an existing handler instead of replacing it.
        if (ruleManager.handler == null) {
            ruleManager.handler = new PushRuleHandler(ruleManager, ruleManager.context.getMainLooper());
        }
    }

    /**
     * Rules whose ids are null or empty are dropped. Otherwise the rule is added only when
     * PushRuleManager.matches finds no match against the ids of any rule already in the list.
     */
    public static void addRule(PushRule rule) {
        PushRuleManager ruleManager = PushRuleManager.getInstance();
        if (rule.getIds() == null || rule.getIds().length == 0) {
            return;
        }
        int[] ids = rule.getIds();
        // a rule matching one already added is ignored
        if (ruleManager.rules.size() != 0) {
            for (PushRule existing : ruleManager.rules) {
                if (PushRuleManager.matches(ids, existing.getIds())) {
                    return;
                }
            }
        }
        ruleManager.rules.add(rule);
    }

    public static PushConfig getConfig() {
        return config != null ? config : DEFAULT_CONFIG;
    }

    public static IPushAlexLogger getAlexLogWatcher() {
        return alexLogger;
    }
}
