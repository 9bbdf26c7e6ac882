// Stand-in for the game's VertexConsumerProvider (class_4597) and its Immediate (class_4598).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

public interface class_4597 {
    /** Immediate: holds what was drawn into it until it is flushed. */
    final class class_4598 implements class_4597 {
        private final List<String> texts = new ArrayList<>();

        void queueText(String line) {
            texts.add(line);
        }

        /** draw(): flushes everything queued. */
        public void method_22993() {
            texts.forEach(line -> Host.print("text", line));
            texts.clear();
        }
    }
}
