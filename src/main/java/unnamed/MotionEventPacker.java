/*
 * Serializes one pointer of an Android MotionEvent into a fixed sequence of longs and doubles in a
 * ByteBuffer. mapButtonState turns the event action into the change code passed to packPointer.
 * packPointer derives a device kind from the tool type, maps the position through a matrix and
 * writes the record. pendingTouches holds start positions for mouse-source downs with no button
 * pressed, which are then written as pan records until they end. When tracking is on, each packed
 * event is also copied into a queue shared through ConsoleHelper.cachedInstance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.util.LongSparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.PriorityQueue;

public final class MotionEventPacker {
   public static final Matrix IDENTITY_MATRIX = new Matrix();
   /**
    * Keyed by the combined pointer and tool id; each value is the transformed start position as a
    * float[2].
    */
   public final HashMap pendingTouches = new HashMap();
   public final io.flutter.embedding.engine.renderer.e jni;
   public final ConsoleHelper pointerQueue;
   public final boolean eventQueueEnabled;

   public MotionEventPacker(io.flutter.embedding.engine.renderer.e renderer, boolean trackEvents) {
      this.jni = renderer;
      ConsoleHelper cached = ConsoleHelper.cachedInstance;
      ConsoleHelper queue = cached;
      if (cached == null) {
         // Created lazily and stored statically, so every packer shares one queue.
         queue = new ConsoleHelper(22);
         ConsoleHelper.cachedInstance = queue;
      }

      this.pointerQueue = queue;
      this.eventQueueEnabled = trackEvents;
   }

   // Maps a MotionEvent action to a pointer change code
   public static int mapButtonState(int action) {
      // DOWN and POINTER_DOWN give 4, UP and POINTER_UP give 6, MOVE gives 5, HOVER_MOVE and
      // SCROLL give 3, and CANCEL gives 0. Any other action gives -1, for which packPointer writes
      // nothing.
      return action != 0 && action != 5 ? (action != 1 && action != 6 ? (action != 2 ? (action != 7 && action != 8 ? (action != 3 ? -1 : 0) : 3) : 5) : 6) : 4;
   }

   public final void packPointer(MotionEvent event, int pointerIndex, int change, int platformData, Matrix transform, ByteBuffer buffer, Context context) {
      if (change != -1) {
         int pointerId = event.getPointerId(pointerIndex);
         int deviceKind = 3;
         // Pointer id in the upper bits, tool type in the lower three
         int deviceId = pointerId << 3 | event.getToolType(pointerIndex) & 7;
         int toolType = event.getToolType(pointerIndex);
         // Finger, stylus, mouse and eraser tools map to kinds 0, 2, 1 and 3, where 3 is the
         // initial value. Any other tool gets kind 5.
         if (toolType != 1) {
            if (toolType != 2) {
               if (toolType != 3) {
                  if (toolType != 4) {
                     deviceKind = 5;
                  }
               } else {
                  deviceKind = 1;
               }
            } else {
               deviceKind = 2;
            }
         } else {
            deviceKind = 0;
         }

         float[] position = new float[]{event.getX(pointerIndex), event.getY(pointerIndex)};
         transform.mapPoints(position);
         HashMap pending = this.pendingTouches;
         long buttons;
         if (deviceKind == 1) {
            // The mouse kind keeps the low five button bits. A mouse-source down with no button
            // pressed starts a pan and records its start position.
            buttons = (long)(event.getButtonState() & 31);
            if (buttons == 0L && event.getSource() == 8194 && change == 4) {
               pending.put(deviceId, position);
            }
         } else if (deviceKind == 2) {
            // The stylus kind shifts the button state right by four and keeps four bits.
            buttons = (long)(event.getButtonState() >> 4 & 15);
         } else {
            buttons = 0L;
         }

         boolean panning = pending.containsKey(deviceId);
         int panChange;
         // While a pan is pending, down, move and up or cancel become 7, 8 and 9. Any other change
         // is dropped without writing anything.
         if (panning) {
            if (change == 4) {
               panChange = 7;
            } else if (change == 5) {
               panChange = 8;
            } else if (change != 6 && change != 0) {
               panChange = -1;
            } else {
               panChange = 9;
            }

            if (panChange == -1) {
               return;
            }
         } else {
            panChange = -1;
         }

         long eventId = 0L;
         // A copy of the event is stored under a fresh global id in the shared queue, and that id
         // is written as the record's first field. Untracked events write 0 instead.
         if (this.eventQueueEnabled) {
            ConsoleHelper queue = this.pointerQueue;
            queue.getClass();
            eventId = MotionEventIds.counter.incrementAndGet();
            Object counter = MotionEventIds.counter;
            MotionEvent copy = MotionEvent.obtain(event);
            ((LongSparseArray)queue.primary).put(eventId, copy);
            ((PriorityQueue)queue.secondary).add(eventId);
         }

         boolean scroll;
         if (event.getActionMasked() == 8) {
            scroll = true;
         } else {
            scroll = false;
         }

         // Event time in milliseconds becomes microseconds, so 1500 ms is written as 1500000.
         long timestamp = event.getEventTime() * 1000L;

         buffer.putLong(eventId);
         buffer.putLong(timestamp);
         // Pan records write kind 4 in place of the device kind.
         if (panning) {
            buffer.putLong((long)panChange);
            buffer.putLong(4L);
         } else {
            buffer.putLong((long)change);
            buffer.putLong((long)deviceKind);
         }

         long signal;
         if (scroll) {
            signal = 1L;
         } else {
            signal = 0L;
         }

         buffer.putLong(signal);
         buffer.putLong((long)deviceId);
         buffer.putLong(0L);
         if (panning) {
            // A pan writes its start position here and its offset from that start further down.
            float[] start = (float[])pending.get(deviceId);
            buffer.putDouble(start[0]);
            buffer.putDouble(start[1]);
         } else {
            buffer.putDouble(position[0]);
            buffer.putDouble(position[1]);
         }

         buffer.putDouble(0.0);
         buffer.putDouble(0.0);
         buffer.putLong(buttons);
         buffer.putLong(0L);
         buffer.putLong(0L);
         buffer.putDouble((double)event.getPressure(pointerIndex));
         InputDevice.MotionRange pressureRange;
         double pressureMin;
         double pressureMax;
         // Falls back to a 0..1 range when the device or its pressure range is unavailable.
         if (event.getDevice() != null && (pressureRange = event.getDevice().getMotionRange(2)) != null) {
            pressureMin = (double)pressureRange.getMin();
            pressureMax = (double)pressureRange.getMax();
         } else {
            pressureMax = 1.0;
            pressureMin = 0.0;
         }

         buffer.putDouble(pressureMin);
         buffer.putDouble(pressureMax);
         if (deviceKind == 2) {
            // Axis 24, the distance axis, is written only for stylus input.
            buffer.putDouble((double)event.getAxisValue(24, pointerIndex));
            buffer.putDouble(0.0);
         } else {
            buffer.putDouble(0.0);
            buffer.putDouble(0.0);
         }

         buffer.putDouble((double)event.getSize(pointerIndex));
         buffer.putDouble((double)event.getToolMajor(pointerIndex));
         buffer.putDouble((double)event.getToolMinor(pointerIndex));
         buffer.putDouble(0.0);
         buffer.putDouble(0.0);
         // The orientation axis; tilt from axis 25 follows for stylus input only.
         buffer.putDouble((double)event.getAxisValue(8, pointerIndex));
         double tilt;
         if (deviceKind == 2) {
            tilt = (double)event.getAxisValue(25, pointerIndex);
         } else {
            tilt = 0.0;
         }

         buffer.putDouble(tilt);
         buffer.putLong((long)platformData);
         if (scroll) {
            double horizontalFactor;
            double verticalFactor;
            if (context != null) {
               // Scroll deltas are the negated wheel axes times the scaled scroll factor, which
               // defaults to 48 when there is no context. A vertical axis value of 1.0 therefore
               // gives -48.
               horizontalFactor = (double)ViewConfiguration.get(context).getScaledHorizontalScrollFactor();
               verticalFactor = (double)ViewConfiguration.get(context).getScaledVerticalScrollFactor();
            } else {
               horizontalFactor = 48.0;
               verticalFactor = 48.0;
            }

            double scrollX = horizontalFactor * (double)(-event.getAxisValue(10, pointerIndex));
            double scrollY = verticalFactor * (double)(-event.getAxisValue(9, pointerIndex));
            buffer.putDouble(scrollX);
            buffer.putDouble(scrollY);
         } else {
            buffer.putDouble(0.0);
            buffer.putDouble(0.0);
         }

         if (panning) {
            float[] start = (float[])pending.get(deviceId);
            // The pan offset is the current position minus the recorded start.
            buffer.putDouble((double)(position[0] - start[0]));
            buffer.putDouble((double)(position[1] - start[1]));
         } else {
            buffer.putDouble(0.0);
            buffer.putDouble(0.0);
         }

         buffer.putDouble(0.0);
         buffer.putDouble(0.0);
         buffer.putDouble(1.0);
         buffer.putDouble(0.0);
         buffer.putLong(0L);
         // A pan ends on code 9, and its start entry is removed so that the next down begins a new
         // one.
         if (panning && panChange == 9) {
            pending.remove(Integer.valueOf(deviceId));
         }

      }
   }
}
