/*
 * Shortcuts to the SDK database's user-info DAOs. Each call looks the DatabaseManager singleton up
 * anew, so calling before init throws NullPointerException.
 */
package game.main;

import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoDao;

/** The SDK database's DAOs; DatabaseManager.init must have run. */
public final class DaoProvider {

    private DaoProvider() {}

    public static UserInfoDao getUserInfoDao() {
        return DatabaseManager.getInstance().getSdkDatabase().userInfoDao();
    }

    public static FusionUserInfoDao getFusionUserInfoDao() {
        return DatabaseManager.getInstance().getSdkDatabase().loadFusionUserInfoDao();
    }
}
