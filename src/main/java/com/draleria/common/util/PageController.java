package com.draleria.common.util;

/**
 * 分页控制，页码从1开始。Java, because Kotlin callers use both the property form (currentPage,
 * totalPages =) and the accessors (getCurrentPage(), setTotalPages()).
 */
public class PageController {
    private int currentPage = 1;
    private int totalPages = 1;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void firstPage() {
        currentPage = 1;
    }

    public void nextPage() {
        currentPage++;
    }

    public boolean isFirstPage() {
        return currentPage == 1;
    }

    public boolean hasNextPage() {
        return currentPage < totalPages;
    }
}
