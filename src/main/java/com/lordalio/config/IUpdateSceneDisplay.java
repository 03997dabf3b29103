package com.lordalio.config;

/**
 * A view that repaints itself for a reading scene mode (69633 day, 69634 night, ...).
 */
public interface IUpdateSceneDisplay {

	void updateSceneMode(int scene);
}
