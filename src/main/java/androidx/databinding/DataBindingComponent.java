package androidx.databinding;

/**
 * The data-binding component that the data-binding compiler would generate for this app. The app
 * has no binding adapters that need an instance, so it declares none.
 */
public interface DataBindingComponent {
}
