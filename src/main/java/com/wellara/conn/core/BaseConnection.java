/*
 * Owns one Netty TCP channel and fans its lifecycle events and inbound messages out to registered
 * ConnectionListener instances, notifying them while holding this object's monitor. connect builds
 * a Bootstrap on a shared single-thread NIO event loop and hands it to the Connector; the
 * pipeline's watch handler then routes channel active/inactive, reads, user events and exceptions
 * back into the on* methods. A connect failure leads to reconnect, which closes the channel and
 * defers to the ReconnectPolicy attached in the constructor. shutdown sets the flag that onStart
 * reports; after that, connect asserts against it, reconnect and the channel, error, user-event
 * and message notifications return early, and listeners get onShutdown2 once before being cleared.
 */
package com.wellara.conn.core;

import android.support.annotation.CallSuper;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.wellara.conn.ConnectionManager;
import com.wellara.conn.core.address.ConnSocketAddress;
import com.wellara.conn.core.codec.FrameDecoder;
import com.wellara.conn.core.codec.PacketEncoder;
import com.wellara.conn.core.connect.Connector;
import com.wellara.conn.core.connect.NettyConnector;
import com.wellara.conn.core.constants.BasicType;
import com.wellara.conn.core.constants.SessionConstants;
import com.wellara.conn.core.reconnect.BackoffPolicy;
import com.wellara.conn.core.reconnect.ReconnectPolicy;
import com.wellara.conn.core.util.Assertions;
import com.wellara.conn.core.util.Logger;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt32;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TCP Socket 管道.
 */
public abstract class BaseConnection {

  /**
   * Result sink for sendMessage and sendRequest; the error codes passed to onFailure are chosen in
   * sendMessage.
   */
  public interface WriteCallback {

    void onSuccess();

    void onFailure(int errorCode, @Nullable Throwable throwable);
  }

  /**
   * Iterated inside synchronized(this) by every notify path and emptied by notifyShutdown; add
   * does not check for duplicates, so a listener added twice is called twice.
   */
  @GuardedBy("this")
  private final List<ConnectionListener> listeners = new ArrayList<>();

  /**
   * Static, so every connection instance shares this one event-loop thread; all their channel I/O
   * and pipeline callbacks run on it.
   */
  private static final EventLoopGroup WORKER_GROUP = new NioEventLoopGroup(1);

  private final UInt32 userInfo;
  private final UInt16 version;

  /**
   * Set to true in shutdown and never reset in the shown code; onStart reads it under the monitor.
   */
  @GuardedBy("this")
  private boolean shutdown;
  @GuardedBy("this")
  private volatile String groupId;

  @GuardedBy("this")
  private volatile Connector connector;

  /**
   * Set by onChannelActive and nulled by closeChannel; sendMessage and isChannelActive read it
   * through getChannelContext.
   */
  @GuardedBy("this")
  private ChannelHandlerContext context;

  @GuardedBy("this")
  private volatile ReconnectPolicy reconnectPolicy;

  /**
   * Last address reported through onConnected.
   */
  @GuardedBy("this")
  private ConnSocketAddress connectInfo;

  /**
   * setReconnectPolicy runs last, after every field is assigned, because it passes this to
   * policy.attach.
   */
  public BaseConnection(@NonNull UInt32 userInfo, @NonNull UInt16 version) {
    this.groupId = "";
    this.connector = new NettyConnector();
    this.userInfo = userInfo;
    this.version = version;
    this.shutdown = false;
    this.setReconnectPolicy(createBackoffPolicy());
  }

  @NonNull
  private BackoffPolicy createBackoffPolicy() {
    return new BackoffPolicy(400, 1.5f, 2000);
  }

  public void setConnector(Connector connector) {
    this.connector = connector;
  }

  public void setReconnectPolicy(@NonNull ReconnectPolicy policy) {
    this.reconnectPolicy = policy;
    policy.attach(this);
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * Returns true once shutdown() has run; connect, reconnect and the channel notification paths
   * use it to stop work after shutdown.
   */
  public synchronized boolean onStart() {
    return shutdown;
  }

  /**
   * The flag must be set before notifyShutdown, which asserts it; closeChannel and the
   * notification run outside this first synchronized block.
   */
  public void shutdown() {
    synchronized (this) {
      shutdown = true;
      connector.cancel();
    }
    closeChannel();
    notifyShutdown();
  }

  /**
   * After shutdown this does nothing. Otherwise the current channel is closed before control
   * passes to the policy, so sendMessage no longer sees the old context.
   */
  public final void reconnect(String reason) {
    Logger.info("InkeConnection", "reconnect, reason: " + reason);
    if (onStart()) {
      return;
    }
    closeChannel();
    reconnectPolicy.reconnect();
  }

  /**
   * True while the connector reports an attempt in progress; connect uses it to avoid starting a
   * second attempt.
   */
  public boolean onInactive() {
    return connector.isConnecting();
  }

  public void connect(String reason) {
    Assertions.checkState(!onStart(), "has shutdown, should not connect");

    Logger.info("InkeConnection", "connect, reason: " + reason);
    // With no network the call just returns; nothing in this method retries later.
    if (!Assertions.isNetworkConnected()) {
      // 无网络，静默
      Logger.debug("InkeConnection", "网络未连接");
      return;
    }
    // A bootstrap is built only when there is neither an active channel nor an attempt in flight;
    // otherwise the call only logs.
    if (!isChannelActive() && !onInactive()) {
      Bootstrap bootstrap = new Bootstrap();
      bootstrap.group(WORKER_GROUP);
      configureBootstrap(bootstrap);
      bootstrap.channel(NioSocketChannel.class);
      // Runs once per new channel and delegates to initPipeline, so every channel gets the same
      // handler chain.
      bootstrap.handler(new ChannelInitializer() {

        @Override
        protected void initChannel(Channel ch) throws Exception {
          SocketChannel channel = (SocketChannel) ch;
          initSocketChannel(channel);
        }

        protected void initSocketChannel(SocketChannel ch) {
          ChannelPipeline pipeline = ch.pipeline();
          initPipeline(pipeline);
        }
      });
      connector.connect(bootstrap, this);
    } else {
      Logger.warn("InkeConnection",
          getClass().getSimpleName() + " channel Active or isConnecting, no need to build new connection");
    }
  }

  /**
   * Subclasses may add options but must call super to keep keep-alive, no-delay and the 5000 ms
   * connect timeout.
   */
  @CallSuper
  protected void configureBootstrap(Bootstrap bootstrap) {
    bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
    bootstrap.option(ChannelOption.TCP_NODELAY, true);
    bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5 * 1000);
  }

  /**
   * Order sets the data path: inbound bytes pass the pre-decoder hooks, FrameDecoder, the
   * post-decoder hooks, then the watch handler; writes from the stored context travel back through
   * PacketEncoder and the 5 s write timeout.
   */
  @CallSuper
  protected final void initPipeline(ChannelPipeline pipeline) {
    pipeline.addLast("inke-write-timeout", new WriteTimeoutHandler(5, TimeUnit.SECONDS));
    pipeline.addLast("inke-Encoder", new PacketEncoder());
    addHandlersBeforeDecoder(pipeline);
    pipeline.addLast("inke-Decoder", new FrameDecoder());
    addHandlersAfterDecoder(pipeline);
    pipeline.addLast("inke-watch-conn-state", createWatchHandler());
    pipeline.addLast("inke-read-timeout", new ReadTimeoutHandler(
        ConnectionManager.getMaxRetryCount(), TimeUnit.SECONDS));
  }

  /**
   * Empty hook; inbound handlers added here see data before FrameDecoder.
   */
  protected void addHandlersBeforeDecoder(ChannelPipeline pipeline) {

  }

  /**
   * Empty hook; handlers added here sit before the watch handler, which casts every message to
   * ProtocolMessage, so they must pass that type on.
   */
  protected void addHandlersAfterDecoder(ChannelPipeline pipeline) {

  }

  public void addListener(ConnectionListener listener) {
    synchronized (this) {
      listeners.add(listener);
    }
  }

  /**
   * 创建要连接的地址.
   */
  public abstract ConnSocketAddress createConnectInfo();

  /**
   * Listeners are cleared after they hear onShutdown2, so none receives a later callback. Calls to
   * addListener after this point are never notified.
   */
  @CallSuper
  protected void notifyShutdown() {
    synchronized (this) {
      Assertions.checkTrue(shutdown);
      Assertions.forEach(listeners, ConnectionListener::onShutdown2);
      listeners.clear();
    }
  }

  /**
   * Not guarded by onStart; after shutdown the list is empty, so only listeners added later would
   * hear it.
   */
  @CallSuper
  public void notifyStart() {
    synchronized (this) {
      Assertions.forEach(listeners, ConnectionListener::onStart);
    }
  }

  @CallSuper
  public void onConnected(ConnSocketAddress connectInfo, long connectedTime) {
    synchronized (this) {
      this.connectInfo = connectInfo;
      Assertions.forEach(listeners, input -> input.onConnected(connectInfo, connectedTime));
    }
  }

  @CallSuper
  public void onDisconnected(ConnSocketAddress connectInfo, long totalOnlineTime) {
    synchronized (this) {
      Assertions.forEach(listeners, input -> input.onDisconnected(connectInfo, totalOnlineTime));
    }
  }

  /**
   * Listeners hear the failure first, then reconnect runs outside the monitor; after shutdown
   * reconnect returns at once, so a failure then causes no retry.
   */
  @CallSuper
  public void onConnectFailed2(Throwable reason, long totalFailedTime) {
    synchronized (this) {
      Assertions.forEach(listeners, input -> input.onConnectFailed2(reason, totalFailedTime));
    }
    reconnect("connect failed");
  }

  public String getGroupId() {
    return groupId;
  }

  /**
   * Stores ctx so sendMessage can write; each onActive runs through runSafely, so a throwing
   * listener is logged and reported while the rest still run.
   */
  @CallSuper
  protected void onChannelActive(ChannelHandlerContext ctx) {
    if (onStart()) {
      return;
    }
    synchronized (this) {
      this.context = ctx;
      Assertions.forEach(listeners, input -> runSafely(ActiveNotifier.of(input)));
    }
  }

  /**
   * Clears groupId so requests on the next channel carry no stale gid.
   */
  @CallSuper
  protected void onChannelInactive() {
    if (onStart()) {
      return;
    }
    synchronized (this) {
      setGroupId("");
      Assertions.forEach(listeners, input -> runSafely(InactiveNotifier.of(input)));
    }
  }

  /**
   * Listener calls here skip runSafely, whose catch itself calls onError; an exception from a
   * listener's onError propagates and stops the loop.
   */
  @CallSuper
  protected void onError(Throwable throwable) {
    if (onStart()) {
      return;
    }
    synchronized (this) {
      Assertions.forEach(listeners, input -> {
        input.onError(throwable);
      });
    }
  }

  /**
   * Lets outside code push an event through the same path as pipeline user events.
   */
  public void onUserEvent2(Object event) {
    this.notifyUserEvent(event);
  }

  @CallSuper
  protected void notifyUserEvent(Object event) {
    if (onStart()) {
      return;
    }
    synchronized (this) {
      Assertions.forEach(listeners, input -> {
        runSafely(() -> input.onUserEvent2(event));
      });
    }
  }

  @CallSuper
  protected void onMessage(ProtocolMessage message) {
    if (onStart()) {
      return;
    }
    if (shutdown) {
      Logger.warn("InkeConnection", "shutdown 之后收到的消息");
      return;
    }
    synchronized (this) {
      Assertions.forEach(listeners, input -> {
        runSafely(() -> input.onMessage(message));
      });
    }
  }

  /**
   * Catches Exception, not Error, logs it and forwards it to onError; the caller still holds the
   * monitor, and onError re-entering it is allowed for the same thread.
   */
  private void runSafely(Runnable runnable) {
    try {
      runnable.run();
    } catch (Exception e) {
      Logger.warn("InkeConnection", "exception caught", e);
      onError(e);
    }
  }

  /**
   * Bridges Netty callbacks into this object; each override calls super first, so the event keeps
   * moving down the pipeline before listeners are notified.
   */
  private ChannelInboundHandlerAdapter createWatchHandler() {
    return new SimpleChannelInboundHandler() {
      @Override
      protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        dispatchRead(ctx, (ProtocolMessage) msg);
      }

      @Override
      public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        BaseConnection.this.onChannelActive(ctx);
      }

      @Override
      public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        BaseConnection.this.onChannelInactive();
      }

      @Override
      public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        BaseConnection.this.notifyUserEvent(evt);
      }

      @Override
      public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        BaseConnection.this.onError(cause);
      }

      // Listeners see the message before it is forwarded to the next handler, the read timeout.
      protected void dispatchRead(ChannelHandlerContext ctx, ProtocolMessage msg) {
        BaseConnection.this.onMessage(msg);
        ctx.fireChannelRead(msg);
      }

    };
  }

  /**
   * Waits at most 30 ms for disconnect, then requests close without waiting; context is nulled
   * even if close is still pending, so sendMessage at once reports the connection as not alive.
   */
  private void closeChannel() {
    ChannelHandlerContext oldHandler = getChannelContext();
    if (oldHandler != null) {
      oldHandler.disconnect().addListener(
          input -> Logger.debug("InkeConnection", "disconnect finished, " + input))
          .awaitUninterruptibly(30, TimeUnit.MILLISECONDS);
      oldHandler.close().addListener(
          input -> Logger.debug("InkeConnection", "close finished, " + input));
    }
    synchronized (this) {
      this.context = null;
    }
  }

  public boolean isChannelActive() {
    return Assertions.isActive(getChannelContext());
  }

  @Nullable
  public synchronized ChannelHandlerContext getChannelContext() {
    return context;
  }

  @NonNull
  public UInt32 getUserInfo() {
    return userInfo;
  }

  /**
   * Fills the header from this connection: seq is drawn from Assertions.nextSeq on every call,
   * session from ConnectionManager.getUid, and body starts empty.
   */
  public ProtocolMessage newMessage(UInt16 cmd) {
    ProtocolMessage message = new ProtocolMessage();

    message.basicType = BasicType.DEFAULT;
    message.version = version;
    message.cmd = cmd;
    message.session = ConnectionManager.getUid();
    message.seq = Assertions.nextSeq();
    message.uid = userInfo;
    message.rescode = SessionConstants.DEFAULT;
    message.body = ProtocolMessage.EMPTY_BODY;
    return message;
  }

  /**
   * The JSON string goes into text while body stays EMPTY_BODY from newMessage.
   */
  public void sendRequest(UInt16 cmd, @NonNull JSONObject object, @NonNull WriteCallback callback) {
    String body = buildBodyFromObject(object);
    final ProtocolMessage message = newMessage(cmd);
    message.text = body;
    sendMessage(message, callback);
  }

  /**
   * Failures come through the callback, not as exceptions: -1 when there is no active context, -2
   * when writeAndFlush throws or its future fails; success is reported only when the future
   * completes.
   */
  public void sendMessage(@NonNull final ProtocolMessage message, @NonNull WriteCallback callback) {
    final ChannelHandlerContext handlerContext = getChannelContext();
    if (handlerContext == null || !Assertions.isActive(handlerContext)) {
      callback.onFailure(-1, new InkeConnException("connect is not alive"));
      return;
    }
    try {
      handlerContext.writeAndFlush(message).addListener(future -> {
        if (future.isSuccess()) {
          callback.onSuccess();
        } else {
          callback.onFailure(-2, future.cause());
        }
      });
    } catch (Exception e) {
      callback.onFailure(-2, e);
    }
  }

  /**
   * Mutates the caller's object by adding gid when a group is set. Example: uid 7, groupId "g1",
   * object {"a":1} gives uid 7 and bus_buf {"a":1,"gid":"g1"}; a null object leaves bus_buf
   * absent, since org.json removes a key put with null.
   */
  public String buildBodyFromObject(JSONObject object) {
    try {
      if (object != null && !TextUtils.isEmpty(groupId)) {
        object.put("gid", groupId);
      }
      JSONObject bodyObject = new JSONObject();
      bodyObject.put("uid", userInfo.value);
      bodyObject.put("bus_buf", object);
      return bodyObject.toString();
    } catch (JSONException e) {
      throw new RuntimeException("impossible", e);
    }
  }

  /**
   * Same envelope as buildBodyFromObject, but gid is never added, even when groupId is set.
   */
  public String buildBodyFromArray(JSONArray array) {
    try {
      JSONObject bodyObject = new JSONObject();
      bodyObject.put("uid", userInfo.value);
      bodyObject.put("bus_buf", array);
      return bodyObject.toString();
    } catch (JSONException e) {
      throw new RuntimeException("impossible", e);
    }
  }


}
