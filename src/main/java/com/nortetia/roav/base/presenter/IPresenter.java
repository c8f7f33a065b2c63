package com.nortetia.roav.base.presenter;

import com.nortetia.roav.base.ui.IView;

/**
 * Contract for presenters bound to a view between subscribe and unsubscribe.
 */
public interface IPresenter<X extends IView> {

    /**
     * 传递View实现类对象, 使用 Presenter抽象层接口
     */
    void subscribe(X view);

    /**
     * 取消订阅，释放View实现类
     */
    void unsubscribe();
}
