/*
 * Base dialog fragment that builds its presenter by reflection from the class returned by
 * getPresenterClass and forwards lifecycle events to it. onAttach hands the presenter the context.
 * onCreateView returns the presenter's view. onDestroyView destroys the presenter, and onDetach
 * detaches it and drops the reference. onViewStateRestored builds, attaches and inflates a new
 * presenter whenever the field is null. Subclasses hook in through onPresenterReady, which runs
 * once the view exists.
 */
package com.alsavel.flashlight.common.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavel.flashlight.common.mvp.view.ViewDelegate;

import java.lang.reflect.Constructor;

/**
 * <p>MVP Presenter 形式的基础DialogFragment。
 * <br/>所有使用Presenter 形式的DialogFragment基类
 */

public abstract class PresenterDialogFragment<T extends ViewDelegate> extends AppCompatDialogFragment {

    protected T presenter;
    public PresenterDialogFragment() {
        try {
            // 通过反射创建子类指定的 Presenter
            Class<T> presenterType = getPresenterClass();
            // A null class leaves presenter null, so every later lifecycle method skips it and
            // onCreateView returns null.
            if (presenterType == null) {
                return;
            }
            // getDeclaredConstructor with setAccessible allows a private no-argument constructor;
            // a missing or failing constructor surfaces as a RuntimeException thrown from the
            // fragment's own constructor.
            Constructor c = presenterType.getDeclaredConstructor();
            c.setAccessible(true);
            presenter = (T) c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("onCreate view delegate error!", e);
        }
    }

    protected abstract Class<T> getPresenterClass();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (presenter != null) {
            presenter.attach(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.attach(null);
        }
        // From here onAttach and onCreateView see null until onViewStateRestored creates a
        // replacement presenter.
        presenter = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (presenter != null) {
            // A view the presenter already holds is returned as is instead of being created again.
            View v = presenter.getView();
            if (v != null) {
                return v;
            }
            return presenter.createView(inflater);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPresenterReady();
    }

    protected void onPresenterReady() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            // 状态恢复后 Presenter 可能已被释放，需要重新创建
            if (presenter == null) {
                Class<T> presenterType = getPresenterClass();
                if (presenterType == null) {
                    return;
                }
                Constructor c = presenterType.getDeclaredConstructor();
                c.setAccessible(true);
                presenter = (T) c.newInstance();
                presenter.attach(getActivity());
                presenter.createView(getActivity().getLayoutInflater());
            }
        } catch (Exception e) {
            throw new RuntimeException("onCreate view delegate error!", e);
        }
    }
}
