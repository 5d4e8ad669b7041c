package com.normeno.app.saas.contract.search;

import com.normeno.app.saas.bean.search.SearchResult;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.data.protocol.BasePageResp;
import com.normeno.lib.data.protocol.BaseResponseBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * Drug search by name or barcode: the store's own inventory, or the product catalogue.
 */
public interface SearchContract {

    interface ISearchModel {

        /**
         * The store's inventory whose products match productName.
         */
        Observable<BaseResponseBean<BasePageResp<SearchResult>>> getNewSearchList(int page, int pageSize, String productName);

        /**
         * The catalogue products that match productName.
         */
        Observable<BaseResponseBean<BasePageResp<SearchResult>>> getSearchList(int page, int pageSize, String productName);
    }

    /**
     * The search list takes pages of a typed search, the scanner the result of a scanned code;
     * each screen implements the one it shows.
     */
    interface ISearchView extends IBaseView {

        default void getSearchListSuccess(List<SearchResult> list, boolean hasMore, boolean isFirst) {
        }

        default void onSearchResult(List<SearchResult> resultList, boolean isEmpty, boolean scanSearch) {
        }
    }
}
