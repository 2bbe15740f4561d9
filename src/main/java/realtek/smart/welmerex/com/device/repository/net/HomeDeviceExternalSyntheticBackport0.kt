package realtek.smart.welmerex.com.device.repository.net
