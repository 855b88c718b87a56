/*
 * Interface that hands out the performance manager built by an injection component.
 */
package perf;

import androidx.annotation.NonNull;

import od.c_2;

public interface PerfComponent {
    @NonNull
    c_2 getPerfManager();
}
