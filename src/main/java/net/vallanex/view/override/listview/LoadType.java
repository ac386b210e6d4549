package net.vallanex.view.override.listview;

/**
 * @title: LoadType
 * @description: 设置加载行为
 */

public enum LoadType {

    /**
     * Only AUTO_LOAD lets scrolling call onLoadMore; MANUAL_LOAD never does.
     */
    AUTO_LOAD, MANUAL_LOAD;

}
