// Stand-in for android.databinding.DynamicUtil of later data binding runtimes (not served by any registry),
// written from its caller ActivityOrderDoneBinding.
package android.databinding;

public class DynamicUtil {

    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed.booleanValue();
    }
}
