/*
 * Keeps a newest-first list of string entries per key, cached in a ConcurrentHashMap and mirrored
 * as a JSON array string passed to m.a, with m.b's result parsed on first use. The writer loads
 * the list, trims it, prepends the entry and writes the whole list back. The reader returns an
 * array copy, or null when nothing is cached and the stored text yields no entries.
 */
package com.anythink.basead.e.c;

import android.content.Context;

import com.anythink.core.common.b.e;
import com.anythink.core.common.d.h;
import com.anythink.core.common.d.j;
import com.anythink.core.common.d.v;
import com.anythink.core.common.g.m;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public final class b {
    private static b instance;

    ConcurrentHashMap<String, ArrayList<String>> a;

    private b() {
        this.a = new ConcurrentHashMap<String, ArrayList<String>>();
    }

    // Prepends the entry to the stored history for this key, capped at the setting's limit.
    public final synchronized void a(Context context, String key, h info, j setting) {
        ArrayList<String> history;
        // Only calls whose info.b() is 3 with a v setting are recorded; all others return without
        // effect.
        if (info.b() == 3 && setting instanceof v) {
            // A limit of zero or less disables recording before any storage is read.
            if (((v) setting).t() <= 0) {
                return;
            }

            v limitSetting = (v) setting;
            history = this.a.get(key);
            if (history == null) {
                history = new ArrayList<String>();
                String stored = m.b(context, e.x, key, "");
                // Unparseable text is ignored, leaving an empty list that is still cached below,
                // so this key is not parsed again.
                try {
                    JSONArray jsonArray = new JSONArray(stored);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++)
                            history.add(jsonArray.optString(i));
                    }
                } catch (Exception exception) {
                }
                this.a.put(key, history);
            }
            // Trims until there is room under the limit, so a list above a lowered limit comes
            // down to it. With limit 3, [c, b, a] plus d becomes [d, c, b].
            while (history.size() >= limitSetting.t())
                history.remove(history.size() - 1);
            history.add(0, info.e());
            JSONArray jsonArray = new JSONArray(history);
            // The full list is rewritten on every call, not just the new entry.
            m.a(context, e.x, key, jsonArray.toString());
        }
    }

    public final synchronized String[] a(Context context, String key) {
        ArrayList<String> history = this.a.get(key);
        if (history == null) {
            String stored = m.b(context, e.x, key, "");
            try {
                JSONArray jsonArray = new JSONArray(stored);
                // An empty array leaves history null, so nothing is cached and null is returned.
                if (jsonArray.length() > 0) {
                    history = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++)
                        history.add(jsonArray.optString(i));
                }
            } catch (Exception exception) {
            }
        }
        if (history != null) {
            this.a.put(key, history);
            // Returning a copy keeps callers from changing the cached list.
            String[] entries = new String[history.size()];
            history.toArray(entries);
            return entries;
        }
        return null;
    }

    /**
     * Lazy creation is guarded by the class lock, so only one instance is built.
     */
    public static synchronized b a() {
        if (instance == null)
            instance = new b();
        return instance;
    }

    public static String a(String first, String second) {
        // Java concatenation turns a null argument into the text "null".
        return first + second;
    }
}
