/*
 * Single shared Observable that turns connection-state callbacks into observer notifications.
 * onStop, onConnected and onUpdated each flag a change and notify every registered observer, while
 * onStart, onDisconnected and onTestComplete do nothing.
 */
package app.device;

import java.util.Observable;

import ixnebex.ConnectionStateListener;

public class ScreenStateNotifier extends Observable implements ConnectionStateListener {
   private static ScreenStateNotifier instance;

   private ScreenStateNotifier() {
   }

   public static ScreenStateNotifier getInstance() {
      if (instance == null) {
         instance = new ScreenStateNotifier();
      }

      return instance;
   }

   private void notifyChanged() {
      // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged must
      // come first. The flag is cleared again after observers are notified.
      this.setChanged();
      this.notifyObservers();
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onStop(StopReason reason) {
      this.notifyChanged();
   }

   @Override
   public void onConnected() {
      this.notifyChanged();
   }

   @Override
   public void onDisconnected() {
   }

   @Override
   public void onTestComplete() {
   }

   @Override
   public void onUpdated() {
      this.notifyChanged();
   }
}
