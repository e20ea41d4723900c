package app.browser.ui2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import applocker.password.safe.fingerprint.locker.R;

public class FragmentNavigator {

    /**
     * 添加 Fragment 到容器
     *
     * @param activity    宿主 Activity
     * @param fragment    要添加的 Fragment
     * @param tag         Fragment 标签
     * @param enterAnim   进入动画（传 -1 不设置）
     * @param exitAnim    退出动画（传 -1 不设置）
     */
    public static void addFragment(AppCompatActivity activity, Fragment fragment,
                                   String tag, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Animations are set only when both are given. A single -1 disables both.
        if (enterAnim != -1 && exitAnim != -1) {
            // setCustomAnimations must come before the add or remove it should animate, since it
            // applies only to operations added after it.
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.add(R.id.fragment_container, fragment, tag);
        transaction.commit();
    }

    /**
     * 移除 Fragment
     *
     * @param activity    宿主 Activity
     * @param fragment    要移除的 Fragment
     * @param enterAnim   进入动画（传 -1 不设置）
     * @param exitAnim    退出动画（传 -1 不设置）
     */
    public static void removeFragment(AppCompatActivity activity, Fragment fragment,
                                      int enterAnim, int exitAnim) {
        // The same animation rule as addFragment applies: both values must differ from -1.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (enterAnim != -1 && exitAnim != -1) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.remove(fragment);
        transaction.commit();
    }
}
