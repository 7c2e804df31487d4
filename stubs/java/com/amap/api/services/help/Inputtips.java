/*
 * Stand-in for the AMap search SDK's com.amap.api.services.help.Inputtips (the AMap search
 * services can't be reached here): input tips for typed text from stubs.PlaceList, handed to the
 * listener on the main thread as the service's answer would be.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stubs.PlaceList;

public class Inputtips {
    /** rCode of a request that was answered. */
    private static final int CODE_SUCCESS = 1000;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the text up on a worker thread and posts the tips to the listener on the main thread:
     * rCode 1000 with the places matching the text (those in the query's city first), or
     * CODE_AMAP_CLIENT_INVALID_PARAMETER and no tips for a missing query or blank text.
     */
    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<>();
                final int rCode;
                String keyword = query != null ? query.getKeyword() : null;
                if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
                    rCode = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
                } else {
                    List<Tip> others = new ArrayList<>();
                    String city = query.getCity();
                    for (PlaceList.Place p : PlaceList.search(keyword)) {
                        Tip tip = new Tip(p.id, p.name, p.district + ", " + p.city + ", " + p.province,
                                p.address(), new LatLonPoint(p.latitude, p.longitude));
                        (TextUtils.isEmpty(city) || p.city.equalsIgnoreCase(city) ? tips : others).add(tip);
                    }
                    tips.addAll(others);
                    rCode = CODE_SUCCESS;
                }
                if (target != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onGetInputtips(tips, rCode);
                        }
                    });
                }
            }
        }).start();
    }
}
