package androidx.databinding;

/**
 * Written by hand in place of the data binding compiler's output: no binding adapters need
 * a component.
 */
public interface DataBindingComponent {
}
