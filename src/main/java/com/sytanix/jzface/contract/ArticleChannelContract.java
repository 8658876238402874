/*
 * Groups the view, model and presenter interfaces for loading a list of InformaticaChannelBean
 * channels. The model reports through ArticleChannelCallback, whose three methods have the same
 * signatures as the view's, so each outcome can be passed straight from callback to view.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.InformaticaChannelBean;

import java.util.List;

public interface ArticleChannelContract {

    interface View {
        void getArticleChannelSuccess(List<InformaticaChannelBean> articleChannelbeanInfo);

        void getArticleChannelFailure(int type, String msg);

        void getArticleChannelError(String msg);

    }

    interface Model {
        void getArticleChannel(String appKey, String siteId, ArticleChannelCallback articleChannelCallback);

        interface ArticleChannelCallback {
            void getArticleChannelSuccess(List<InformaticaChannelBean> articleChannelbeanInfo);

            void getArticleChannelFailure(int type, String msg);

            void getArticleChannelError(String msg);

        }
    }

    interface Presenter {
        void getArticleChannel(String token, String siteId);

    }
}
