package com.sylevo.cp365.caibodata;

import java.util.Map;

/** Answer of getFreeTicketList: the user's free call tickets, as the server lists them. */
public class FreeTicketListData extends ListData<Map<String, String>> {
}
