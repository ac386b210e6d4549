/*
 * String keys that name app events, plus one handler method that receives such a key together with
 * a Bundle of extra data. Senders and receivers match only on the string values, so the value, not
 * the constant's name, is what has to agree on both sides. Some values are snake_case and others
 * camelCase, so a value typed by hand must copy the exact form of the constant it stands for.
 */
package net.vallanex.callback;

import android.os.Bundle;

public interface EventReceiver {

    public static final String HOME_BOARD_REFRESH = "homeBoardRefresh";

    public static final String HOME_BOARD_ITEM_REFRESH = "homeBoardItemRefresh";

    public static final String HOME_BOARD_CHANGE = "homeBoardChange";

    public static final String FAVORITE_BOARD = "favorite_board";

    public static final String DEL_FAVORITE_BOARD = "del_favorite_board";

    public static final String EDIT_ARTICLE_SUCCESS = "edit_article_success";

    public static final String DELETE_ARTICLE_SUCCESS = "delete_article_success";

    public static final String USER_INFO_MODIFY_SUCCESS = "user_info_modify_success";

    public static final String HEADER_TOGGLE = "header_toggle";

    public static final String BOARD = "board";

    public static final String BOARD_DELETE = "boardDelete";

    public static final String TOPIC_DELETE = "topicDelete";

    public static final String REPLY_DELETE = "replyDelete";

    public static final String CHANGE_TAB = "changeTab";

    public static final String MENU_HIDDEN = "menuHidden";

    public static final String USER_LOGIN = "userLogin";

    public static final String USER_LOGOUT = "userLogout";

    public static final String REPLY_SUCCESS = "replySuccess";

    public static final String CLOSE_USER_INFO = "closeUserInfo";

    public static final String EDIT_SUCCESS = "editSuccess";

    public static final String APP_INIT_SUCCESS = "appInitSuccess";

    public static final String APP_INIT_FAIL = "appInitFail";

    public static final String LEFT_MENU_UPDATE = "leftMenuUpdate";

    public static final String JUMP_DETAIL = "jumpDetail";

    public static final String CHECK_UNREAD_MESSAGE = "checkUnreadMessage";

    public static final String CHANGE_THEME = "changeTheme";

    public static final String FAVORITE_MAIN_ADD_FRAGMENT = "favoriteMainAddFragment";

    public static final  String HOME_FRAGMENT_STACK_ADD="homeFragmentStackAdd";

    public static final  String MESSAGE_FRAGMENT_STACK_ADD="messageFragmentStackAdd";

    public static final  String BOARD_FRAGMENT_STACK_ADD="boardFragmentStackAdd";

    public static final  String MINE_FRAGMENT_STACK_ADD="mineFragmentStackAdd";

    public static final  String HOME_TAB_HOST_HIDE="homeTabHostHide";

    public static final  String HOME_TAB_HOST_SHOW="homeTabHostShow";

    public static final  String NO_HOME_TAB_HOST="noHomeTabHost";

    public static final  String HAS_HOME_TAB_HOST="hasHomeTabHost";

    /**
     * Receives one of the keys above as eventType, with its Bundle payload in data. The interface
     * gives the returned boolean no fixed meaning, so implementers and callers must agree on what
     * true and false stand for.
     */
    public boolean onEvent(String eventType, Bundle data);

}
