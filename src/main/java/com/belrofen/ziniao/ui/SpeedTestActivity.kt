/*
 * Runs a timed speed-test display. onCreate fills in the starting texts and starts the test at
 * once, and the accelerate button then switches between stopping and restarting it. While the test
 * runs, a CountDownTimer fires each second. Each tick advances a seconds counter, redraws the
 * clock, animates two progress bars and shows random delay and loss figures, while the center icon
 * spins. The click handlers and the tick share isTestRunning, isConnected and secondsElapsed, and
 * stopSpeedTest cancels the timer and spin and resets every shown value.
 */
package com.belrofen.ziniao.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import com.belrofen.ziniao.databinding.ActivitySpeedTestBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

class SpeedTestActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySpeedTestBinding
    /**
     * True from startSpeedTest until stopSpeedTest; the accelerate button reads it to choose which
     * one to call.
     */
    private var isTestRunning = false
    private var timer: CountDownTimer? = null
    private var secondsElapsed = 0
    /**
     * Set only by a center icon click and cleared on stop; while it is true, each tick sends both
     * bars to 100.
     */
    private var isConnected = false
    private var iconAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpeedTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        setupClickListeners()
        // Because the test starts here, isTestRunning is already true at the first button press,
        // so that press stops the test.
        startSpeedTest()
    }

    private fun initViews() {
        // 更新状态栏时间
        updateStatusTime()

        // 初始化进度条
        binding.outerProgress.progress = 0
        binding.innerProgress.progress = 0

        // 设置初始延迟和丢包率
        binding.delayValue.text = "0.0"
        binding.lossValue.text = "0.00"

        // 设置位置和IP
        binding.locationName.text = "北京怀柔-34456"
        binding.locationIp.text = "本地IP: 124.255.466.21"
    }

    private fun setupClickListeners() {
        // 帮助按钮
        binding.helpIcon.setOnClickListener {
        }

        // 设置按钮
        binding.settingsIcon.setOnClickListener {
        }

        // 开始测速按钮
        binding.accelerateBtn.setOnClickListener {
            if (!isTestRunning) {
                startSpeedTest()
            } else {
                stopSpeedTest()
            }
        }

        // 位置信息点击
        binding.locationInfo.setOnClickListener {
        }

        // 中心图标点击
        binding.centerIcon.setOnClickListener {
            // 开始连接
            isConnected = true
        }
    }

    private fun updateStatusTime() {
        // Gives the hour without a leading zero, e.g. 9:05; the value is set once from initViews
        // and not refreshed.
        val sdf = SimpleDateFormat("H:mm", Locale.getDefault())
        val currentTime = sdf.format(Date())
        binding.statusTime.text = currentTime
    }

    private fun startSpeedTest() {
        isTestRunning = true
        binding.accelerateBtn.text = "正在加速"

        // 开始计时
        secondsElapsed = 0
        // With Long.MAX_VALUE as the total length, the timer runs until stopSpeedTest or onDestroy
        // cancels it.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                secondsElapsed++
                updateMainTime()
                updateProgress()
                updateStats()
            }

            override fun onFinish() {}
        }.start()

        // 开始进度条动画
        startProgressAnimation()
    }

    private fun stopSpeedTest() {
        isTestRunning = false
        binding.accelerateBtn.text = "开始测速"
        timer?.cancel()
        iconAnimator?.cancel()
        isConnected = false

        // 重置显示
        binding.mainTime.text = "00:00:00"
        binding.outerProgress.progress = 0
        binding.innerProgress.progress = 0
        binding.delayValue.text = "0.0"
        binding.lossValue.text = "0.00"
        secondsElapsed = 0
    }

    private fun updateMainTime() {
        // Example: 3725 seconds gives 1 hour, 125 % 3600 / 60 = 2 minutes and 5 seconds, shown as
        // 01:02:05; hours are not wrapped.
        val hours = secondsElapsed / 3600
        val minutes = (secondsElapsed % 3600) / 60
        val seconds = secondsElapsed % 60
        binding.mainTime.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    private fun updateProgress() {
        // 模拟进度更新
        val outerProgress = if (isConnected) 100 else minOf(100, (secondsElapsed * 2) % 101)
        ObjectAnimator.ofInt(binding.outerProgress, "progress", outerProgress).apply {
            duration = 500
            start()
        }

        // The inner bar climbs 3 points per second, so it wraps sooner: 33 s gives 99, and 34 s
        // gives 102 % 101 = 1.
        val innerProgress = if (isConnected) 100 else minOf(100, (secondsElapsed * 3) % 101)
        ObjectAnimator.ofInt(binding.innerProgress, "progress", innerProgress).apply {
            duration = 500
            start()
        }
    }

    private fun updateStats() {
        // 模拟延迟和丢包率变化
        val delay = Random.nextDouble(0.1, 2.0)
        binding.delayValue.text = String.format("%.1f", delay)

        val loss = Random.nextDouble(0.01, 0.5)
        binding.lossValue.text = String.format("%.2f", loss)
    }

    private fun startProgressAnimation() {
        // 图标旋转动画
        iconAnimator = ObjectAnimator.ofFloat(binding.centerIcon, "rotation", 0f, 360f).apply {
            duration = 2000
            // An infinite repeat with a linear interpolator gives one steady turn every 2 seconds
            // until the animator is cancelled.
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        iconAnimator?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to views and the icon from turning after the activity is gone.
        timer?.cancel()
        iconAnimator?.cancel()
    }
}
