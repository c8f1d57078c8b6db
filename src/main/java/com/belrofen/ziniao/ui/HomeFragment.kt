/*
 * Drives the home screen's VPN connect button. A tap with a cached line asks the view model to
 * connect, and observers then chain the connect reply, the client config fetch, the system VPN
 * consent and finally the start of MyService. MyService answers with CONNECT and DISCONNECT
 * broadcasts, which a receiver registered on the app context turns into button text and view model
 * calls. While a session counts as running, a one second CountDownTimer drives a clock, two
 * progress bars and the stats, and an animator spins the center icon. isVpnRunning decides whether
 * the next tap connects or disconnects, and stopSpeedTest resets all of this shared state
 * together.
 */
package com.belrofen.ziniao.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.belrofen.ziniao.app.AppContext
import com.belrofen.ziniao.databinding.FragmentHomeBinding
import com.belrofen.ziniao.service.MyService
import com.belrofen.ziniao.utils.CacheTool
import com.belrofen.ziniao.viewmodel.HomeViewModel
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    lateinit var binding: FragmentHomeBinding
    val homeViewModel: HomeViewModel by viewModels()
    /**
     * Set true as soon as a connect starts, not when MyService confirms it, so a second tap while
     * still connecting already takes the disconnect path.
     */
    var isVpnRunning = false
    /**
     * Only the CONNECT broadcast sets this; until then updateProgress lets both bars cycle, and
     * after it both bars sit at 100.
     */
    var isConnected = false
    private var secondsElapsed = 0
    private var isTimerRunning = false
    private var timer: CountDownTimer? = null
    private var rotateAnimation: RotateAnimation? = null

    /**
     * Result launchers must be registered before the fragment is created, hence the property
     * initializer. Whatever the result code, the location label is refreshed from the cached line
     * on return.
     */
    var activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        CacheTool.getLine()?.apply {
            binding.locationName.text = server_name
        }
    }

    /**
     * Lazy, so it is built on its first start or cancel and stays tied to the centerIcon of the
     * binding that existed at that moment.
     */
    val rotateAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(binding.centerIcon, "rotation", 0f, 360f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val line = CacheTool.getLine()
        binding.locationName.text = line?.server_name ?: "选择线路"
        initClick()
        registerReceivers()
        observeData()
    }

    /**
     * Registers on the application context, so the receiver outlives the view until onDestroy
     * unregisters it, and that one unregister call drops both filters. From Android 13 an export
     * flag is required, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
     */
    private fun registerReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.registerReceiver(
                mainReceiver, IntentFilter("com.belrofen.ziniao.vpnservice.to.DISCONNECT"), Context.RECEIVER_NOT_EXPORTED
            )
            AppContext.registerReceiver(
                mainReceiver, IntentFilter("com.belrofen.ziniao.vpnservice.to.CONNECT"), Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            AppContext.registerReceiver(
                mainReceiver, IntentFilter("com.belrofen.ziniao.vpnservice.to.DISCONNECT")
            )
            AppContext.registerReceiver(
                mainReceiver, IntentFilter("com.belrofen.ziniao.vpnservice.to.CONNECT")
            )
        }
    }

    var mainReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Log.d("--receiver--", intent?.action ?: "")
            when (intent?.action) {
                "com.belrofen.ziniao.vpnservice.to.CONNECT" -> {
                    //连接成功
                    isConnected = true
                    // On CONNECT the button shows the connected text, both bars go to full on the
                    // next tick, and the success is reported to the view model.
                    binding.accelerateBtn.text = "连接成功"
                    homeViewModel.connectSuccessReport()
                    isVpnRunning = true
                }
                "com.belrofen.ziniao.vpnservice.to.DISCONNECT" -> {
                    // DISCONNECT arrives after stopVpn asks MyService to disconnect, and also
                    // whenever the service sends it on its own; the UI is reset and the view model
                    // told.
                    stopSpeedTest()
                    homeViewModel.disconnect()
                    isVpnRunning = false
                }
            }
        }
    }

    fun initClick() {
        binding.locationInfo.setOnClickListener {
            activityLauncher.launch(Intent(requireContext(), LineActivity::class.java))
        }
        binding.accelerateBtn.setOnClickListener {
            // Without a cached line the tap opens the line picker instead of connecting.
            val line = CacheTool.getLine()
            if (line == null) {
                activityLauncher.launch(Intent(requireContext(), LineActivity::class.java))
                return@setOnClickListener
            }
            if (isVpnRunning) {
                stopVpn()
            } else {
                // This only starts the request; the timer starts right away, while the real VPN
                // start waits for the observers in observeData.
                homeViewModel.connectVpn("1", line.id.toString())
                startSpeedTest()
            }
        }
    }

    private fun startSpeedTest() {
        isVpnRunning = true
        binding.accelerateBtn.text = "连接成功"
        secondsElapsed = 0
        // A total of Long.MAX_VALUE makes the timer tick every second until cancel is called.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                secondsElapsed++
                updateMainTime()
                updateProgress()
                updateStats()
            }

            override fun onFinish() {}
        }
        timer?.start()
        isTimerRunning = true
        startProgressAnimation()
    }

    private fun updateMainTime() {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
        val hours = secondsElapsed / 3600
        val minutes = (secondsElapsed % 3600) / 60
        val seconds = secondsElapsed % 60
        binding.mainTime.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    private fun stopSpeedTest() {
        isVpnRunning = false
        isConnected = false
        isTimerRunning = false
        binding.accelerateBtn.text = "开始连接"
        timer?.cancel()
        rotateAnimator.cancel()
        binding.mainTime.text = "00:00:00"
        binding.outerProgress.progress = 0
        binding.innerProgress.progress = 0
        // Progress is zeroed again after a second because the 500 ms animators started on the last
        // tick may still be running and would otherwise move the bars back up.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            binding.outerProgress.progress = 0
            binding.innerProgress.progress = 0
        }
        binding.delayValue.text = "--"
        binding.lossValue.text = "--"
        secondsElapsed = 0
    }

    private fun updateProgress() {
        // Before connecting, the bars wrap at 101. At second 30 the outer bar targets 60, and at
        // second 51 it targets 102 % 101 = 1. The inner bar climbs three per second, so at second
        // 34 it targets 102 % 101 = 1.
        val targetProgress = if (isConnected) 100 else Math.min(100, (secondsElapsed * 2) % 101)
        ObjectAnimator.ofInt(binding.outerProgress, "progress", targetProgress).apply {
            duration = 500
            start()
        }
        val innerProgress = if (!isConnected) Math.min(100, (secondsElapsed * 3) % 101) else 100
        ObjectAnimator.ofInt(binding.innerProgress, "progress", innerProgress).apply {
            duration = 500
            start()
        }
    }

    private fun updateStats() {
        // The delay shown is a random value from 30 to 159, drawn anew on each tick.
        val delay = Random.nextInt(30, 160)
        binding.delayValue.text = String.format("%d", delay)
        val loss = Random.nextInt(0, 1)
        binding.lossValue.text = String.format("%d", loss)
    }

    /**
     * Turns the center icon from 0 to 360 degrees every 2 seconds at constant speed, repeating
     * until stopSpeedTest or onDestroy cancels it.
     */
    private fun startProgressAnimation() {
        rotateAnimator.apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun observeData() {
        homeViewModel.connectSuccessData.observe(viewLifecycleOwner) {
        }
        // A code of 200 stores the returned data and fetches the client config next; any other
        // code shows the message and resets the UI.
        homeViewModel.connectData.observe(viewLifecycleOwner) {
            if (it.code == 200) {
                CacheTool.putInterInfo(it.data)
                homeViewModel.getClientConfig()
            } else {
                ToastUtils.showLong(it.msg)
                stopSpeedTest()
            }
        }
        homeViewModel.clientConfigData.observe(viewLifecycleOwner) {
            if (it.code == 200) {
                // The http server address and the whole http config as JSON go into the cache
                // before prepareVpn, so they are stored by the time MyService is started.
                CacheTool.putJumpHttpAddressIp(it.data.http.server_addr)
                CacheTool.putInterHttpInfo(Gson().toJson(it.data.http))
                prepareVpn()
            } else {
                ToastUtils.showLong(it.msg)
                stopSpeedTest()
            }
        }
    }

    /**
     * Granted consent starts MyService; a refusal resets the UI that startSpeedTest already
     * switched on.
     */
    private val vpnConsent =
        registerForActivityResult(VpnConsent()) {
            if (it) {
                startVpn()
            } else {
                stopSpeedTest()
            }
        }

    // Launches the VPN consent intent as is and reports whether the user granted it
    class VpnConsent : ActivityResultContract<Intent, Boolean>() {
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }
    }

    private fun prepareVpn() {
        // VpnService.prepare returns an intent only while the user still has to approve this app
        // as the VPN. A null result means consent is already held, so the service starts directly.
        VpnService.prepare(requireContext())?.let {
            vpnConsent.launch(it)
        } ?: run {
            startVpn()
        }
    }

    private fun startVpn() {
        AppContext.startService(
            Intent(requireContext(), MyService::class.java)
        )
    }

    private fun stopVpn() {
        // Sends the DISCONNECT action to MyService rather than stopping the service; the UI resets
        // only when the DISCONNECT broadcast comes back.
        AppContext.startService(
            Intent(requireContext(), MyService::class.java).apply {
                action = "com.belrofen.ziniao.vpnservice.DISCONNECT"
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only cancels when startSpeedTest has run and stopSpeedTest has not; this keeps the lazy
        // animator from being built just to be cancelled.
        if (isTimerRunning) {
            timer?.cancel()
            rotateAnimator.cancel()
        }
        AppContext.unregisterReceiver(mainReceiver)
    }
}
