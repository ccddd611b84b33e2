package androidx.databinding;

// Stand-in for androidx.databinding:databinding-runtime's generated DataBindingComponent
// (no registry serves the runtime): the picker has no instance binding adapters, so it is empty.
public interface DataBindingComponent {
}
