/*
 * Reports one ad event to the ps content provider from a background thread, as scheduled by
 * PsAdManager.onPsEvent. The event code and plan id travel as selection arguments of a query on
 * the track path. The returned cursor is closed unread, so the query call itself is the report.
 */
package com.transsion.gamead.impl.ps;

import android.database.Cursor;
import android.net.Uri;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.MessageBuilder;

class PsEventReportTask implements Runnable {
    final PsAdManager owner;
    final String event;
    final String planId;
    PsEventReportTask(PsAdManager manager, String event, String planId) {
        owner = manager;
        this.event = event;
        this.planId = planId;
    }

    @Override
    public void run() {
        AdLog.logSecretDebug("GAD_Interstitial", MessageBuilder.newBuilder("Report event = ").append(event).append(", plan id = ").append(planId).toString());
        Uri contentUri = Uri.parse("content://com.common.bgainfo.provider/track");
        String[] selectionArgs = new String[] {planId, event};
        Cursor cursor = owner.contentResolver.query(contentUri, null, null, selectionArgs, null);
        if (null != cursor) {
            cursor.close();
        }
    }

}
