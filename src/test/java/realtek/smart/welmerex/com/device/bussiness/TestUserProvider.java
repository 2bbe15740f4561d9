package realtek.smart.welmerex.com.device.bussiness;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import realtek.smart.welmerex.com.base.business.IUserInfo;
import realtek.smart.welmerex.com.base.business.IUserProvider;

/**
 * The signed-in user the router layer asks ProviderManager for, while the account side
 * (user/provider/UserProvider) is not in the build: a token and username from the platform
 * stand-in. register() enters it in ARouter's provider table as the generated one would.
 */
public class TestUserProvider implements IUserProvider {
    static String token = "", username = "";

    @SuppressWarnings("unchecked")
    static void register(String token, String username) throws ReflectiveOperationException {
        TestUserProvider.token = token;
        TestUserProvider.username = username;
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, TestUserProvider.class, "/test/user-provider", "test", null, -1, Integer.MIN_VALUE);
        for (String name : new String[]{"providersIndex", "routes"}) {
            Field f = warehouse.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<String, RouteMeta>) f.get(null)).put(name.equals("routes") ? meta.getPath() : IUserProvider.class.getName(), meta);
        }
    }

    @Override public void init(Context context) {}
    @Override public int getFamilyId() { return 1; }
    @Override public String getLoginName() { return username; }
    @Override public String getToken() { return token; }
    @Override public LiveData<IUserInfo> getUserInfo() { return new MutableLiveData<>(); }
    @Override public String getUsername() { return username; }
    @Override public void jumpToProductHelp() {}
    @Override public boolean isLogin() { return !token.isEmpty(); }
    @Override public void getUserNotice(String userName) {}
    @Override public void jumpToLogin(int flags) {}
    @Override public void clearUserInfo() {}
    @Override public void loadUserInfo() {}
    @Override public void checkUserProtocol(FragmentActivity ctx, Function1<? super Boolean, Unit> agree) {}
    @Override public void thirdLibInit(Application app) {}
    @Override public void checkAppUpdate(FragmentActivity ctx) {}
}
