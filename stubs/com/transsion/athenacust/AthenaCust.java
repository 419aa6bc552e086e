// Stand-in for the maker's Athena custom-event library (com.transsion.athenacust): each submitted
// event is printed with its values instead of being sent.
package com.transsion.athenacust;

import android.os.Bundle;
import android.util.Log;

public class AthenaCust {

    private final String event;
    private final int tid;
    private Bundle values;

    public AthenaCust(String event, int tid) {
        this.event = event;
        this.tid = tid;
    }

    public AthenaCust trackCommon(Bundle values, Bundle extra) {
        this.values = values;
        return this;
    }

    public void submit() {
        StringBuilder sb = new StringBuilder("Athena event ").append(event).append(" (").append(tid).append(")");
        if (values != null) {
            for (String key : values.keySet()) {
                sb.append(' ').append(key).append('=').append(values.get(key));
            }
        }
        System.out.println(sb);
        Log.i("AthenaCust", sb.toString());
    }
}
