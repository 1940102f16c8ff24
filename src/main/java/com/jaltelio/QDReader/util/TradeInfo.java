package com.jaltelio.QDReader.util;

import java.util.ArrayList;

/**
 * A pair of values handed between threads. Each caller names the two values by their use: order
 * content and sign, purchase reply and chapters, volumes and chapter list, sync time and chapter
 * ids.
 */
public final class TradeInfo {

    public final Object content, json, groupList, syncTime;
    public final Object sign, directoryList, chapterIds;
    public final ArrayList chapters;

    public TradeInfo(Object first, Object second) {
        content = json = groupList = syncTime = first;
        sign = directoryList = chapterIds = second;
        chapters = second instanceof ArrayList ? (ArrayList) second : null;
    }
}
