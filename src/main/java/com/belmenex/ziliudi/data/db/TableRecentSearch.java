package com.belmenex.ziliudi.data.db;

/**
 * desc 创建数据库搜索表.<br/>
 * <p>
 */
public class TableRecentSearch {

    /**
     * Column names for the recent-search table.
     */
    public static final String ID = "id";         //标识 id
    public static final String TYPE = "type";         //历史搜索类型
    public static final String KEYWORDS = "keywords";       //关键字（name）

}
