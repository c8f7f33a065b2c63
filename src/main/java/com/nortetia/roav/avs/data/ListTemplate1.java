package com.nortetia.roav.avs.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Render template showing a list of two-column rows.
 */
public final class ListTemplate1 extends RenderTemplate {


    // 列表项，包含左侧和右侧两个文本字段
    public static final class ListItem implements Serializable {



        public String leftTextField;

        public String rightTextField;
    }

    public ArrayList<ListItem> listItems;

}
