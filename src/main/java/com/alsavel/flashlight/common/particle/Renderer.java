/*
 * Interface for particle surfaces: systems are added, sized, stopped and released.
 */
package com.alsavel.flashlight.common.particle;

public interface Renderer {

    void stop();

    void release();

    void addSystem(ParticleSystem system);

    void setSize(int width, int height);
}
