package com.sylevo.cp365.util;

import android.content.Context;
import android.text.TextUtils;

import com.sylevo.caibo.activity.SpUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/** Counts as shown on screen, each viewer's local black list of nicknames, and chat games whose result was sent. */
public class AppInfo {

    /** 12345 reads 1.2万; smaller counts as they are. */
    public static String formatNumber(String number) {
        // Null, empty or non-numeric counts read as 0.
        int value = NumberUtil.parseInt(number, 0);
        if (value < 10000) {
            return String.valueOf(value);
        }
        // Locale.US keeps a dot as the decimal mark on every device. %.1f rounds, so 99999 reads
        // 10.0万.
        return String.format(Locale.US, "%.1f万", value / 10000f);
    }

    public static boolean isInBlackList(Context context, String nickName, String viewerUserName) {
        return blackList(context, viewerUserName).contains(nickName);
    }

    /** Adds the nickname to the viewer's black list, or takes it off when it is on it. */
    public static void updateBlackList(Context context, String nickName, String viewerUserName) {
        // The key is "black_list_" plus the viewer, so each account on a device keeps its own
        // list.
        Set<String> list = blackList(context, viewerUserName);
        if (!list.remove(nickName)) {
            list.add(nickName);
        }
        // The list is stored as newline-joined text. A nickname containing a newline therefore
        // comes back as two entries.
        SpUtils.putString(context, "black_list_" + viewerUserName, TextUtils.join("\n", list));
    }

    /** Whether this user was already shown (and sent) the result of that chat game. */
    public static boolean isGameResultShown(Context context, String gameId, String userId) {
        // The key joins gameId and userId, so the same game is tracked separately for each user.
        return SpUtils.get(context, "game_result_" + gameId + "_" + userId);
    }

    public static void markGameResultShown(Context context, String gameId, String userId) {
        SpUtils.put(context, "game_result_" + gameId + "_" + userId, true);
    }

    private static Set<String> blackList(Context context, String viewerUserName) {
        String saved = SpUtils.getString(context, "black_list_" + viewerUserName);
        Set<String> list = new LinkedHashSet<>();
        // Empty saved text gives an empty set; splitting "" would add one empty entry. The
        // LinkedHashSet keeps insertion order and drops duplicates.
        if (!saved.isEmpty()) {
            list.addAll(Arrays.asList(saved.split("\n")));
        }
        return list;
    }
}
