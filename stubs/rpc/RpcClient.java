/*
 * Stand-in for Google Play services' request channel, which this machine lacks: each request is
 * answered at once with a completed task whose reply bundle holds the request's own entries.
 */
package rpc;

import android.os.Bundle;

import tasks.TaskHandle;
import tasks.TaskSource;

public final class RpcClient {
    public TaskHandle send(Bundle request) {
        TaskSource source = new TaskSource();
        source.setResult(new Bundle(request));
        return source.task;
    }
}
