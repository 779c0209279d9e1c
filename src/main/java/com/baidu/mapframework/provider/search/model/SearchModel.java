package com.baidu.mapframework.provider.search.model;

import java.util.Observable;

/**
 * Tells the registered observers the type of each search result that SearchResolver publishes.
 */
public class SearchModel extends Observable {

    void publish(int resultType) {
        setChanged();
        notifyObservers(resultType);
    }
}
