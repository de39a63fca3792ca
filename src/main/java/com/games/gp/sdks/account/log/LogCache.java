/*
 * Batches JSON log records per log type in static lists and uploads each type's batch on its own
 * background thread. addCache appends a record and decides whether to flush now. flush starts one
 * sender for each type that is enabled, non-empty and not already uploading. A sender copies the
 * list under the class lock, posts it through PlaneBiz.addRechargeLog wrapped with logid, version
 * and data, and removes the sent records only when the reply has status 1, so a failed upload
 * leaves them queued for the next flush.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.PlaneBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static per-type queue of pending log records, sent in batches. The state is guarded by the
 * class lock, so adding and flushing from different threads do not race.
 */
public class LogCache {
    /**
     * A value of -1 means nothing has been added yet; addCache sets it to the current time on the
     * first record, and every flush run resets it.
     */
    private static long lastFlushTime = -1;
    private static HashMap<Integer, ArrayList<JSONObject>> cache = new HashMap<>();

    private static boolean isFlushing = false;
    // Types whose upload is still running; their records are not sent again until it ends.
    private static final HashSet<Integer> sending = new HashSet<>();

    /**
     * Callers must hold the class lock; this creates the type's list on first use and then appends
     * to it.
     */
    private static void addToCache(final int type, final JSONObject json) {
        Logger.d("addCache:" + type + " , " + json.toString());
        if (!cache.containsKey(type)) {
            cache.put(type, new ArrayList<JSONObject>());
        }

        cache.get(type).add(json);
    }

    public static synchronized void addCache(final int type, final JSONObject json) {
        if (lastFlushTime == -1)
            lastFlushTime = System.currentTimeMillis();

        addToCache(type, json);
        // Types 3 and 1 always flush at once. Other types flush once 300 seconds have passed since
        // the last flush, or once any type's list, not only this one, holds more than 30 records.
        // For example, two minutes after a flush the 30th type 2 record stays queued, while the
        // 31st makes the size 31 and triggers flush.
        if (type != 3 && type != 1 && System.currentTimeMillis() - lastFlushTime <= 300 * 1000) {
            boolean anyTypeFull = false;
            Iterator it = cache.keySet().iterator();
            while (it.hasNext()) {
                int t = (int) it.next();
                if (cache.get(t).size() > 30) {
                    anyTypeFull = true;
                    break;
                }
            }

            if (!anyTypeFull) {
                return;
            }
        }

        flush();
    }

    /**
     * The isFlushing flag is cleared in the finally block as soon as the sender threads have
     * started; a type whose upload is still running is skipped, so its records are not sent twice.
     */
    public static synchronized void flush() {
        if (isFlushing) {
            return;
        }

        isFlushing = true;
        try {
            lastFlushTime = System.currentTimeMillis();

            for (final int type : cache.keySet()) {
                // Types that LogBiz.canSend rejects keep their records in the cache untouched.
                if (!LogBiz.canSend(type)) {
                    continue;
                }

                final ArrayList<JSONObject> list = cache.get(type);
                if (list.size() == 0 || !sending.add(type)) {
                    continue;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("logid", type);
                            json.put("version", "2");

                            // tmp remembers the batch that was sent, so removeAll on success
                            // removes that batch instead of clearing the list, which may have
                            // grown during the request.
                            ArrayList<JSONObject> tmp = new ArrayList<>();
                            JSONArray arr = new JSONArray();
                            synchronized (LogCache.class) {
                                for (int i = 0; i < list.size(); i++) {
                                    arr.put(list.get(i));
                                    tmp.add(list.get(i));
                                }
                            }
                            json.put("data", arr);

                            Logger.i("发送 log ----> " + type + "==>" + json.toString());
                            String rs = PlaneBiz.getInstance().addRechargeLog("", json.toString());

                            // An empty reply, a reply without status or a status other than 1
                            // leaves the list as it was; a reply that fails to parse lands in the
                            // catch below.
                            if (!"".equals(rs)) {
                                JSONObject reply = new JSONObject(rs);
                                if (reply != null) {
                                    if (reply.has("status") && reply.getInt("status") == 1) {
                                        synchronized (LogCache.class) {
                                            list.removeAll(tmp);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on failure alike, so the type becomes eligible
                            // again for the next flush.
                            synchronized (LogCache.class) {
                                sending.remove(type);
                            }
                        }
                    }
                }).start();
            }
        } finally {
            isFlushing = false;
        }
    }
}
