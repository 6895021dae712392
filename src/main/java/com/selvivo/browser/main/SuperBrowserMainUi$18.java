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
    final SuperBrowserMainUi this$0;
    final String val$a;

    SuperBrowserMainUi$18(SuperBrowserMainUi superBrowserMainUi, Context context, String str) {
        super(context);
        this.this$0 = superBrowserMainUi;
        this.val$a = str;
    }

    @Override
    public final void onResult(SparseArray<VideoInfoWrapper> sparseArray, PlayGroup playGroup) {
        if (sparseArray != null) {
            List<SuperBrowserMainUi.VideoCandidate> lists = new ArrayList();
            for (int i = 0; i < sparseArray.size(); i++) {
                VideoInfoWrapper videoInfoWrapper = sparseArray.get(sparseArray.keyAt(i));
                if (!videoInfoWrapper.info.kind.equals(StringDecoder.decode("")) && (videoInfoWrapper.info.quality == -1 || videoInfoWrapper.info.quality >= 360)) {
                    SuperBrowserMainUi.access$12400(videoInfoWrapper, sparseArray, lists);
                }
            }
            try {
                Collections.sort(lists, new SuperBrowserMainUi$18$1(this));
            } catch (Exception e) {
            }
            List<PlayInfo> playInfoGroup = new ArrayList();
            for (SuperBrowserMainUi.VideoCandidate data : lists) {
                if (!(data == null || data.wrapper == null)) {
                    PlayInfo playInfo = new PlayInfo();
                    playInfo.source = data.wrapper.source;
                    playInfo.pageUrl = this.val$a;
                    playInfo.groupName = playGroup.name;
                    playInfo.label = data.wrapper.info.quality + StringDecoder.decode("");
                    playInfoGroup.add(playInfo);
                }
            }
            if (this.this$0.activeTab != null && this.val$a.equals(this.this$0.activeTab.getUrl()) && playInfoGroup.size() > 0) {
                List<PlayInfo> playingVideoInfoList = this.this$0.activeTab.getWebView().getPlayingVideoInfoList();
                playingVideoInfoList.clear();
                playingVideoInfoList.addAll(playInfoGroup);
                if (RemoteConfig.getInt(StringDecoder.decode(""), 1) == 1) {
                    SuperBrowserMainUi.access$8600(this.this$0, playingVideoInfoList);
                }
                if (this.this$0.episodePopup != null && this.this$0.episodePopup.isShowing()) {
                    OtherEpisodeDetailsPopUpWindow otherEpisodeDetailsPopUpWindow = this.this$0.episodePopup;
                    otherEpisodeDetailsPopUpWindow.videoList = playInfoGroup;
                    otherEpisodeDetailsPopUpWindow.contentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
