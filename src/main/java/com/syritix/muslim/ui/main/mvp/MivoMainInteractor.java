/*
 * Declares the requests the main screen can start: one for categories and five for video lists.
 * The video calls take a category slug, page and limit for paging, and a screen size, and the
 * search call also takes a query. Every method returns void, so results must reach the caller some
 * other way.
 */
package com.syritix.muslim.ui.main.mvp;

public interface MivoMainInteractor {
    void callAPIGetCategory(String token, String app_name, String app_version);
    void callAPIGetVideoByCategory(String token, String app_name, String slug_category, String app_version,
                                   int page, int limit, String screen_size);
    void callAPIGetSearchData(String token, String app_name, String slug_category,String query_name, String app_version,
                              int page, int limit, String screen_size);
    void callAPIGetVideoDownload(String token, String app_name, String slug_category, String app_version, int page,
                                 int limit, String screen_size);
    void callAPISearchVideoByCategory(String token, String app_name, String slug_category, String app_version, int page,
                                      int limit, String screen_size);
    void callAPIGetPagination(String token, String app_name, String slug_category, String app_version, int page,
                              int limit, String screen_size);
}
