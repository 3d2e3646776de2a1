package callback;

/** The crosshair overlay service, as its Controller knows it (the Controller's delegate). */
public interface CrosshairListener {}
