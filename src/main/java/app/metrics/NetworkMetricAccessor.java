/*
 * Declares read access to a network request metric and two associated records, plus checks for an
 * HTTP metric, a trace metric and completeness.
 */
package app.metrics;

import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.f_2;
import com.google.firebase.perf.v1.i_2;
import com.google.protobuf.q0_2;

public interface NetworkMetricAccessor extends q0_2 {
    NetworkRequestMetric getMetric();

    f_2 getAppInfo();

    i_2 getSessionInfo();

    boolean hasHttpMetric();

    boolean hasTraceMetric();

    boolean isComplete();
}
