package android.databinding;

/**
 * The component interface the data-binding library hands to every binding. The app's layouts use
 * no binding adapters, so it declares no getters; a generated app would supply it the same way.
 */
public interface DataBindingComponent {
}
