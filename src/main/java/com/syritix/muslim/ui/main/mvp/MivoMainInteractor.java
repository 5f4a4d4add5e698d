package com.syritix.muslim.ui.main.mvp;

/**
 * Starts the API calls for the main screen. Results are reported through the listener, not
 * returned.
 */
public interface MivoMainInteractor {
    void callAPIGetCategory(String screen_size, String app_name, String app_version);
    void callAPIGetVideoByCategory(String token, String slug_category, String screen_size, String type_limit,
                                   int page, int limit, String app_version);
    void callAPIGetSearchData(String token, String slug_search, String type_search,String screen_size, String type_limit,
                              int page, int limit, String app_version);
    void callAPIGetVideoDownload(String token, String slug_category, String screen_size, String type_limit, int page,
                                 int limit, String app_version);
    void callAPISearchVideoByCategory(String menu, String slug_category, String screen_size, String type_limit, int page,
                                      int limit, String app_version);
    void callAPIGetPagination(String token, String slug_category, String screen_size, String type_limit, int page,
                              int limit, String app_version);
}
