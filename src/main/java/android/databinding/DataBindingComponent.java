package android.databinding;

/**
 * Generated in a normal data binding build; written here. The app has no binding adapters with
 * instances, so the component has no getters.
 */
public interface DataBindingComponent {
}
