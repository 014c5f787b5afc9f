package scan.camera;

/**
 * Camera2Controller's start only proceeds once open has obtained a device.
 */
public interface CameraController {
	/**
	 * 停止预览
	 */
	void stop();

	/**
	 * 关闭相机
	 */
	int close();

	/**
	 * 启动预览
	 */
	void start();

	/**
	 * 开启相机
	 */
	void open(int cameraID, int iwidth, int iheight);
}
