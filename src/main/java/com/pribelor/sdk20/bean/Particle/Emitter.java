/*
 * Public-field settings for a particle emitter, mostly min/max pairs (lifetime, rotation speed,
 * start rotation) and start/end pairs (color, alpha, scale, speed), plus position, acceleration,
 * particle cap, spawn type and blend mode.
 */
package com.pribelor.sdk20.bean.Particle;

/**
 * @Description 一些粒子的属性
 */
public class Emitter {
	// 频率和启动寿命
	public float frequency;
	public int lifetimeMin;
	public int lifetimeMax;
	public boolean noRotation;
	public int colorStart;
	public int colorEnd;
	public int alphaStart;
	public int alphaEnd;
	public int scaleStart;
	public float emitterLifetime;
	public int maxParticles;
	public int posX;
	public int posY;
	public boolean addAtBack;
	public String spawnType;// 面或者点
	public int speedStart;
	public int speedMinimumSpeedMultiplier;
	public int speedEnd;
	public int scaleEnd;
	public int scaleMinimumScaleMutiplier;
	public int accelerationX;
	public int accelerationY;
	// 最大速度
	public int maxSpeed;
	// 旋转速度
	public int rotationSpeedMin;
	public int rotationSpeedMax;
	// 开始旋转
	public int startRotationMin;
	public int startRotationMax;
	public String blendMode;

}
