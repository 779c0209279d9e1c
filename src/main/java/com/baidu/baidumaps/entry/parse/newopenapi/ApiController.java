package com.baidu.baidumaps.entry.parse.newopenapi;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.BaseParser;
import com.baidu.baidumaps.entry.redirect.BaseRedirector;

/**
 * What parsers and redirectors see of an entry controller. onError, finish and fallbackToMap end
 * the entry through showErrorMessage: null shows the parse-error toast, "" shows nothing.
 */
public interface ApiController {

    void showErrorMessage(String msg);

    void onRedirect(BaseRedirector redirector);

    void addParser(BaseParser parser);

    void setMode(EntryHelper.EntryMode mode);

    EntryHelper.EntryMode getMode();

    Activity getActivity();

    boolean isFinished();

    void showDialog(Dialog dialog);

    void unregisterSearchModel();

    default void onError(String msg) {
        showErrorMessage(msg);
    }

    default void finish(String msg) {
        showErrorMessage(msg);
    }

    default void fallbackToMap(String msg) {
        setMode(EntryHelper.EntryMode.MAP_MODE);
        showErrorMessage(msg);
    }

    /** Called before a parser starts a search of its own; nothing to do by default. */
    default void prepare() {
    }

    default EntryHelper.EntryMode getEntryMode() {
        return getMode();
    }
}
