package realtek.smart.welmerex.com.core.base.contract;

/**
 * <pre>
 * 说明： Splash标识接口
 *
 * 该接口用于标识 Splash Activity。
 * </pre>
 */

public interface ISplash {
}
