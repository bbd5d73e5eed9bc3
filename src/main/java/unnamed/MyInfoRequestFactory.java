package unnamed;

import com.taobao.login4android.Login;

/**
 * Builds the my-info request with the user id signed in when it is called.
 */
public class MyInfoRequestFactory {

    public static MyInfoInputDO initMyInfoInputDO() {
        MyInfoInputDO inputDO = new MyInfoInputDO();
        inputDO.userId = Login.getUserId();
        return inputDO;
    }
}
