/*
 * Callback that turns detected video streams for a page into PlayInfo entries and hands them to
 * the active tab. Wrappers are filtered, collected as candidates, sorted by priority and then
 * turned into PlayInfo items. The result is applied only if the active tab is still showing
 * pageUrl, so results for a page the user has left are dropped.
 */
package com.selvivo.browser.main;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.OtherEpisodeDetailsPopUpWindow;
import unnamed.PlayGroup;
import unnamed.PlayInfo;
import unnamed.RemoteConfig;
import unnamed.StringDecoder;
import unnamed.VideoInfoCallback;
import unnamed.VideoInfoWrapper;

final class SuperBrowserMainUi$18 extends VideoInfoCallback {
    final SuperBrowserMainUi ui;
    final String pageUrl;

    SuperBrowserMainUi$18(SuperBrowserMainUi superBrowserMainUi, Context context, String pageUrl) {
        super(context);
        this.ui = superBrowserMainUi;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void onResult(SparseArray<VideoInfoWrapper> sparseArray, PlayGroup playGroup) {
        if (sparseArray != null) {
            List<SuperBrowserMainUi.VideoCandidate> candidates = new ArrayList();
            // Walks entries by index with keyAt, so gaps between sparse keys don't matter. Every
            // wrapper's info.kind must be non-null.
            for (int i = 0; i < sparseArray.size(); i++) {
                VideoInfoWrapper videoInfoWrapper = sparseArray.get(sparseArray.keyAt(i));
                // Keeps entries whose kind differs from the decoded value and whose quality is
                // unknown (-1) or at least 360. For example, 240 is dropped and 720 is kept.
                if (!videoInfoWrapper.info.kind.equals(StringDecoder.decode("")) && (videoInfoWrapper.info.quality == -1 || videoInfoWrapper.info.quality >= 360)) {
                    SuperBrowserMainUi.callAddCandidate(videoInfoWrapper, sparseArray, candidates);
                }
            }
            try {
                // If sorting throws, the error is ignored and the list is used in whatever order
                // it then holds.
                Collections.sort(candidates, new SuperBrowserMainUi$18$1(this));
            } catch (Exception e) {
            }
            List<PlayInfo> playInfoGroup = new ArrayList();
            for (SuperBrowserMainUi.VideoCandidate candidate : candidates) {
                // Null candidates or candidates without a wrapper are skipped. playGroup must be
                // non-null whenever one survives, because its name is read below.
                if (!(candidate == null || candidate.wrapper == null)) {
                    PlayInfo playInfo = new PlayInfo();
                    playInfo.source = candidate.wrapper.source;
                    playInfo.pageUrl = this.pageUrl;
                    playInfo.groupName = playGroup.name;
                    // The label is the quality number followed by a decoded suffix. An unknown
                    // quality gives "-1" plus the suffix.
                    playInfo.label = candidate.wrapper.info.quality + StringDecoder.decode("");
                    playInfoGroup.add(playInfo);
                }
            }
            // All three conditions must hold: a tab exists, its URL matches the page this callback
            // was created for, and at least one item was built.
            if (this.ui.activeTab != null && this.pageUrl.equals(this.ui.activeTab.getUrl()) && playInfoGroup.size() > 0) {
                List<PlayInfo> playingVideoInfoList = this.ui.activeTab.getWebView().getPlayingVideoInfoList();
                // The tab's list is cleared and refilled in place, so anyone holding that same
                // list object sees the new items.
                playingVideoInfoList.clear();
                playingVideoInfoList.addAll(playInfoGroup);
                // The remote config value defaults to 1, so the videos are shown unless the config
                // sets some other value.
                if (RemoteConfig.getInt(StringDecoder.decode(""), 1) == 1) {
                    SuperBrowserMainUi.callShowVideos(this.ui, playingVideoInfoList);
                }
                if (this.ui.episodePopup != null && this.ui.episodePopup.isShowing()) {
                    OtherEpisodeDetailsPopUpWindow otherEpisodeDetailsPopUpWindow = this.ui.episodePopup;
                    // The popup gets the local list, not the tab's list, so the two are separate
                    // objects.
                    otherEpisodeDetailsPopUpWindow.videoList = playInfoGroup;
                    otherEpisodeDetailsPopUpWindow.contentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
