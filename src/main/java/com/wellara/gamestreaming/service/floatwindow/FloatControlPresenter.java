/*
 * Turns the floating panel's switch clicks into service calls and toasts, and relays live socket
 * traffic to the panel view. It registers on the default EventBus when built and unregisters only
 * in stopFlash. Between those points, the onEventMainThread handlers store each SocketEvent or
 * SocketAck packet, remember the latest of each kind and pass it to view.showMessage. Count events
 * go to view.applySettings, and an EmptyToken starts a passenger fetch whose count goes to
 * view.removeMessageAt. getMessages, getMessageAt and getPendingMessages read back what the
 * handlers stored.
 */
package com.wellara.gamestreaming.service.floatwindow;

import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.DeviceCheck;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.entity.motor.MotorPassengerMode;
import com.wellara.gamestreaming.event.text.EmptyToken;
import com.wellara.gamestreaming.event.socket.CountHolder;
import com.wellara.gamestreaming.event.socket.SocketAck;
import com.wellara.gamestreaming.event.socket.SocketEvent;
import com.wellara.gamestreaming.event.share.EmptyShare;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.model.motor.MotorRepository;
import com.wellara.gamestreaming.model.motor.MotorRepositoryImpl;
import com.wellara.gamestreaming.service.ScreenLiveService;
import com.wellara.gamestreaming.socketio.message.SocketMessage;
import com.quavatro.ingkee.common.log.GameLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class FloatControlPresenter implements FloatFlashContract.Presenter {
    private Subscription passengerSubscription;
    private final ScreenLiveService liveService;
    private FloatFlashContract.View2 view;
    private SocketMessage primaryMessage;
    private SocketMessage secondaryMessage;
    /**
     * Each flag gates one of the two service calls in setPaused; both start true.
     */
    private boolean privateStateSyncEnabled = true;
    private boolean privateModeSwitchEnabled = true;
    private MotorRepository passengerModel = new MotorRepositoryImpl();
    /**
     * Bounded at 40 and 3. addMessage evicts from the head before each add, because add on a full
     * LinkedBlockingQueue throws IllegalStateException.
     */
    private LinkedBlockingQueue<SocketMessage> messages = new LinkedBlockingQueue<>(40);
    private LinkedBlockingQueue<SocketMessage> recentMessages = new LinkedBlockingQueue<>(3);

    public FloatControlPresenter(FloatFlashContract.View2 view2, ScreenLiveService screenLiveService) {
        this.view = view2;
        this.liveService = screenLiveService;
        EventBus.getDefault().register(this);
    }

    @Override
    public void setFlashing(boolean z) {
        // z false means share is not open, so the share activity is launched from the service; z
        // true posts EmptyShare instead.
        if (!z) {
            Intent intent = new Intent(liveService, FloatShareActivity.class);
            intent.setFlags(268435456);
            liveService.startActivity(intent);
        } else {
            EventBus.getDefault().post(new EmptyShare());
        }
        // The view is told the opposite of z, so its share flag flips on every call.
        view.setMuted(!z);
    }

    @Override
    public void startFlash() {
        // Only collapses the view; unlike stopFlash, it keeps the EventBus registration.
        GameLogger.debug("FloatControlPresenter", String.format("doSwitchExit", new Object[0]));
        view.clearAll();
    }

    @Override
    public void setPaused(boolean z) {
        // z is the current private state: true leaves private mode and false enters it, and each
        // is followed by a matching toast.
        GameLogger.debug("FloatControlPresenter", String.format("doSwitchPrivate isRecord:%b", new Object[]{Boolean.valueOf(z)}));
        if (z) {
            if (privateModeSwitchEnabled) {
                liveService.exitPrivateMode();
            }
            if (privateStateSyncEnabled) {
                liveService.setPrivateMode(false);
            }
            // Samsung devices get a plain system Toast, devices flagged by DeviceCheck get a toast
            // inside the float window, and all others use ToastUtils.
            if (Build.MANUFACTURER.equals("samsung")) {
                Toast.makeText(liveService, liveService.getString(R.string.game_privte_disable), Toast.LENGTH_SHORT).show();
            } else if (DeviceCheck.needFloatWindowToast()) {
                FloatWindowManager.getInstance().showFloatFlashToast(liveService, liveService.getString(R.string.game_privte_disable));
            } else {
                ToastUtils.show(liveService.getString(R.string.game_privte_disable));
            }
        } else {
            if (privateModeSwitchEnabled) {
                liveService.enterPrivateMode();
            }
            if (privateStateSyncEnabled) {
                liveService.setPrivateMode(true);
            }
            if (Build.MANUFACTURER.equals("samsung")) {
                Toast.makeText(liveService, liveService.getString(R.string.game_privte_enable), Toast.LENGTH_SHORT).show();
            } else if (DeviceCheck.needFloatWindowToast()) {
                FloatWindowManager.getInstance().showFloatFlashToast(liveService, liveService.getString(R.string.game_privte_enable));
            } else {
                ToastUtils.show(liveService.getString(R.string.game_privte_enable));
            }
        }
        // Reports the new state, which the view stores for the next click.
        view.updatePrivateSwitch(!z);
    }

    @Override
    public List<SocketMessage> getMessages(final int i) {
        return new ArrayList<>(filter(this.messages, new Predicate<SocketMessage>() {
            @Override
            public boolean matches(SocketMessage socketMessage) {
                return i == socketMessage.type || i == 1;
            }
        }));
    }

    @Override
    public SocketMessage getMessageAt(int i) {
        // 10 selects the latest SocketAck packet and any other value the latest SocketEvent
        // packet; either is null until one arrives.
        if (i == 10) {
            return primaryMessage;
        }
        return secondaryMessage;
    }

    public void onSecondaryMessageEvent(SocketEvent messageEvent) {
        if (!(messageEvent == null || messageEvent.packet == null)) {
            this.secondaryMessage = messageEvent.packet;
            this.view.showMessage(messageEvent.packet);
        }
    }

    public void onPrimaryMessageEvent(SocketAck oKMessageEvent) {
        if (!(oKMessageEvent == null || oKMessageEvent.packet == null)) {
            this.primaryMessage = oKMessageEvent.packet;
            this.view.showMessage(oKMessageEvent.packet);
        }
    }

    public void onFlashMessageEvent(CountHolder viewNumEvent) {
        if (viewNumEvent != null) {
            this.view.applySettings(viewNumEvent);
        }
    }

    @Override
    public void stopFlash() {
        // After this none of the handlers below run, so the stored messages stop changing.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The packet enters both queues before it is recorded as the latest and the view is notified.
     */
    public void onEventMainThread(SocketEvent messageEvent) {
        if (messageEvent != null && messageEvent.packet != null) {
            GameLogger.error("FloatControlPresenter", String.format("onEventMainThread MessageEvent:%s", new Object[]{messageEvent.packet.content}));
            addMessage(messageEvent.packet);
            onSecondaryMessageEvent(messageEvent);
        }
    }

    public void onEventMainThread(SocketAck oKMessageEvent) {
        if (oKMessageEvent == null || oKMessageEvent.packet == null) {
            return;
        }
        addMessage(oKMessageEvent.packet);
        onPrimaryMessageEvent(oKMessageEvent);
    }

    public void onEventMainThread(CountHolder viewNumEvent) {
        if (viewNumEvent != null) {
            onFlashMessageEvent(viewNumEvent);
        }
    }

    public void onEventMainThread(EmptyShare emptyShare) {
        if (emptyShare != null) {
            view.setMuted(false);
        }
    }

    public void onEventMainThread(EmptyToken tokenEvent) {
        // Any fetch still pending is cancelled, so only the newest token's result reaches the
        // view.
        if (this.passengerSubscription != null && !this.passengerSubscription.isUnsubscribed()) {
            this.passengerSubscription.unsubscribe();
        }
        this.passengerSubscription = passengerModel.getMotorPassengers(LiveNetManager.getInstance().liveModel.id, new ResultCallback<MotorPassengerMode>() {
            @Override
            public void onResult(MotorPassengerMode motorPassengerMode, int i) {
                // The count is passed on only for a zero result code with every level down to
                // passengers non-null.
                if (i == 0 && motorPassengerMode != null && motorPassengerMode.infos != null && motorPassengerMode.infos.passengers != null) {
                    FloatControlPresenter.this.view.removeMessageAt(motorPassengerMode.infos.passengers.size());
                }
            }
        });
    }

    /**
     * Synchronized so eviction and add happen as one step. Example: with 40 stored, the oldest
     * message is logged and removed, then the new one is appended, keeping 40; the recent queue
     * likewise keeps the last 3. Type 3 is only logged.
     */
    public synchronized void addMessage(SocketMessage socketMessage) {
        while (this.messages != null && !this.messages.isEmpty() && this.messages.size() >= 40) {
            GameLogger.debug("FloatControlPresenter", String.format("delete msg: %s", new Object[]{this.messages.remove().content}));
        }
        this.messages.add(socketMessage);
        GameLogger.debug("FloatControlPresenter", "" + this.recentMessages.size());
        while (this.recentMessages != null && !this.recentMessages.isEmpty() && this.recentMessages.size() >= 3) {
            GameLogger.debug("FloatControlPresenter", String.format("delete msg: %s", new Object[]{this.recentMessages.remove().content}));
        }
        if (socketMessage.type == 3) {
            GameLogger.debug("FloatControlPresenter", "receive system type");
        }
        this.recentMessages.add(socketMessage);
    }

    @Override
    public Queue<SocketMessage> getPendingMessages() {
        return this.recentMessages;
    }

    /**
     * Keeps the collection's iteration order, which for the queues is oldest first.
     */
    private static <T> Collection<T> filter(Collection<T> collection, Predicate<T> predicate) {
        Collection<T> arrayList = new ArrayList<>();
        for (T next : collection) {
            if (predicate.matches(next)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    private interface Predicate<T> {
        boolean matches(T item);
    }
}
