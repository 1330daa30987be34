/*
 * Stand-in for the game engine's player interfaces: the engine is not rebuilt here.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
  /** Receives a call that the game's side makes by name. */
  interface INativeInterface {
    void callback(String msg);
  }
}
