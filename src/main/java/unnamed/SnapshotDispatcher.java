/*
 * Fans message snapshots out to a fixed number of single-thread queues. Snapshots with the same id
 * run their callbacks in order on one thread, while different ids can run in parallel. dispatch
 * reuses the queue already holding the id, else picks an idle or least-loaded one, and records the
 * id under the flows lock. The worker removes one copy of the id after the callback returns.
 */
package unnamed;

import com.kwai.filedownloader.message.MessageSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SnapshotDispatcher {

    /**
     * Also used as the lock guarding every queue's id list.
     */
    private final List<FlowQueue> flows;

    private final DownloadEngine.Callback callback;

    SnapshotDispatcher(int size, DownloadEngine.Callback callback) {
        this.callback = callback;

        flows = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            flows.add(new FlowQueue(i));
        }
    }

    public void dispatch(MessageSnapshot snapshot) {
        FlowQueue flowQueue = null;

        try {
            synchronized (flows) {
                // An id still pending in a queue must go to that queue, or its snapshots could be
                // handled out of order on two threads.
                int id = snapshot.e();
                for (FlowQueue f : flows) {
                    if (f.snapshotIds.contains(id)) {
                        flowQueue = f;
                        break;
                    }
                }

                if (flowQueue == null) {
                    int min = 0;
                    for (FlowQueue f : flows) {
                        if (f.snapshotIds.size() <= 0) {
                            flowQueue = f;
                            break;
                        }

                        // min of 0 means none chosen yet; empty queues exit above, so sizes here
                        // are positive. With loads 3, 1 and 2 the second queue is picked.
                        if (min == 0 || f.snapshotIds.size() < min) {
                            min = f.snapshotIds.size();
                            flowQueue = f;
                        }
                    }
                }

                // Added once per snapshot, so a queue holds the id until every pending snapshot
                // for it has run.
                flowQueue.addId(id);
            }
        } finally {
            flowQueue.enqueue(snapshot);
        }
    }

    public class FlowQueue {

        private final Executor executor;
        private final List<Integer> snapshotIds = new ArrayList<>();

        public FlowQueue(int seq) {
            // One thread per queue keeps its snapshots in submission order.
            executor = ThreadPools.newExecutor(1, "Flow-" + seq);
        }

        public void addId(int snapshotId) {
            snapshotIds.add(snapshotId);
        }

        public void enqueue(final MessageSnapshot snapshot) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSnapshot(snapshot);

                    try {
                        synchronized (flows) {
                            // Removes one occurrence by value; Integer.valueOf avoids calling
                            // remove by index.
                            snapshotIds.remove(Integer.valueOf(snapshot.e()));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

}
