/*
 * Fans app-wide change notifications out to registered callbacks through one eagerly created
 * shared instance. Callers register objects that implement one or more BabaListener
 * sub-interfaces. Each notify method walks the shared list and calls only the listeners that
 * implement the matching interface, so one object can receive several kinds of change. User
 * change, user info, seat status and seat load are also posted to the default EventBus before the
 * listener loop, and message changes go only to EventBus. Registration and removal lock the list,
 * while the notify loops read it by index.
 */
package com.ralretor.app.baba.bus;

import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.events.BookseatOrderStatusChangeEvent;
import com.ralretor.app.baba.events.ReceiveMsgEvent;
import com.ralretor.app.baba.events.UserChangeEvent;
import com.ralretor.app.baba.events.UserInfoChangeEvent;
import com.ralretor.app.upgrade.AppUpgradeBo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListenerCenter {

	/**
	 * Created when the class loads, so every getInstance call returns this same object.
	 */
	private static final ListenerCenter instance = new ListenerCenter();

	private ListenerCenter() {
	}

	public static ListenerCenter getInstance() {
		return instance;
	}

	/**
	 * Shared registry. registerListener never adds null or a duplicate, and listeners are notified
	 * in the order they were registered.
	 */
	private final List<BabaListener> listeners = new ArrayList<>();

	/**
	 * Adds the listener only once. contains compares with equals, so a second registration of an
	 * equal object is ignored, and null is dropped.
	 */
	public void registerListener(BabaListener listener) {
		synchronized (listeners) {
			if (listener != null) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}

	/**
	 * Removes any kind of BabaListener, not only user-change ones. An unknown or null listener
	 * leaves the list untouched.
	 */
	public void unRegisterUserChange(BabaListener listener) {
		synchronized (listeners) {
			if (listener != null) {
				if (listeners.contains(listener)) {
					listeners.remove(listener);
				}
			}
		}
	}

	public void notifyUserChange(UserBo userBo, boolean isRegister,
			boolean isShowBindDialog) {
		// The EventBus post comes before the listener loop, and both carry the same user, register
		// flag and dialog flag.
		EventBus.getDefault().post(
				new UserChangeEvent(userBo, isRegister, isShowBindDialog));
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof UserChangeListener) {
				UserChangeListener real = (UserChangeListener) listener;
				real.onUserChangeEvent(userBo, isRegister, isShowBindDialog);
			}
		}
	}

	/** 用户信息变化 */
	public void notifyUserInfoChange(UserBo userBo) {
		// Uses a different event type from notifyUserChange, so EventBus subscribers can tell the
		// two notifications apart.
		EventBus.getDefault().post(new UserInfoChangeEvent(userBo));
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof UserChangeListener) {
				UserChangeListener real = (UserChangeListener) listener;
				real.onUserInfoChangeEvent(userBo);
			}
		}
	}

	public void notifyReplyChange(CommentInfoBo commentBo,
			ReplyInfoBo replyInfoBo) {
		// Goes to listeners only: nothing is posted to EventBus for reply changes.
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null
					&& listener instanceof CommentReplyChangeListener) {
				CommentReplyChangeListener real = (CommentReplyChangeListener) listener;
				real.onReplyChange(commentBo, replyInfoBo);
			}
		}
	}

	public void notifyCommentPraiseChange(
			CommentInfoBo commentBo) {
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null
					&& listener instanceof CommentPraiseChangeListener) {
				CommentPraiseChangeListener real = (CommentPraiseChangeListener) listener;
				real.onPraiseChange(commentBo);
			}
		}
	}

	/**
	 * Comment changes share CommentReplyChangeListener with reply changes, not the praise
	 * interface.
	 */
	public void notifyCommentChange(CommentInfoBo commentBo) {
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null
					&& listener instanceof CommentReplyChangeListener) {
				CommentReplyChangeListener real = (CommentReplyChangeListener) listener;
				real.onCommentChange(commentBo);
			}
		}
	}

	/**
	 * Goes to listeners only, and newPos is passed through unchanged.
	 */
	public void notifyCurrentBarChange(int newPos) {
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof CurrentBarChangeListener) {
				CurrentBarChangeListener real = (CurrentBarChangeListener) listener;
				real.onChangeCurrentBar(newPos);
			}
		}
	}

	public void notifyUpradeChange(AppUpgradeBo updateBo) {
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof UpradeChangeListener) {
				UpradeChangeListener real = (UpradeChangeListener) listener;
				real.onUpradeChange(updateBo);
			}
		}
	}

	public void notifyBookSeatStatusChange(BookSeatInfoBo bookSeatInfoBo) {
		EventBus.getDefault().post(new BookseatOrderStatusChangeEvent(bookSeatInfoBo));
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof BookSeatChangeListener) {
				BookSeatChangeListener real = (BookSeatChangeListener) listener;
				real.onBookSeatStatusChange(bookSeatInfoBo);
			}
		}
	}

	public void notifyBookSeatLoadChange() {
		// Posts the same event type as notifyBookSeatStatusChange but with a null payload.
		// Subscribers receive both kinds and can tell a reload from a status change by the null.
		EventBus.getDefault().post(new BookseatOrderStatusChangeEvent(null));
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof BookSeatChangeListener) {
				BookSeatChangeListener real = (BookSeatChangeListener) listener;
				real.onBookSeatLoadChange();
			}
		}
	}
	
	public void notifyFollowBarSuccess(FollowPrizeBo followPrizeBo) {
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null && listener instanceof FollowBarChangeListener) {
				FollowBarChangeListener real = (FollowBarChangeListener) listener;
				real.onFollowBarSuccess(followPrizeBo);
			}
		}
	}

	/**
	 * Reaches EventBus subscribers only. Registered listeners are not called, including
	 * MessageChangeListener implementations.
	 */
	public void notifyMessageChange(List<MessageBaseBo> messages, long userId) {
		EventBus.getDefault().post(new ReceiveMsgEvent(messages, userId));
	}

	/**
	 * Unlike the other notify methods, delivery stops at the first registered
	 * BookSeatChangeListerListener, so later listeners of that type never receive the status.
	 */
	public void changeOrderList(BookSeatInfoBo bookseatInfo, int status) {
		for (int i = 0; i < listeners.size(); i++) {
			BabaListener listener = listeners.get(i);
			if (listener != null
					&& listener instanceof BookSeatChangeListerListener) {
				BookSeatChangeListerListener real = (BookSeatChangeListerListener) listener;
				real.onBookSeatListStatusChange(bookseatInfo, status);
				break;
			}
		}
	}
	
	/**
	 * Marker type that lets one list hold every listener kind. Each notify method selects its own
	 * kind with instanceof.
	 */
	public interface BabaListener {

	}

	public interface UserChangeListener extends BabaListener {
		void onUserChangeEvent(UserBo userBo, boolean isRegister,
				boolean isShowBindDialog);
		
		void onUserInfoChangeEvent(UserBo userBo);
	}

	public interface CommentReplyChangeListener extends BabaListener {
		void onReplyChange(CommentInfoBo commentBo, ReplyInfoBo replyInfoBo);

		void onCommentChange(CommentInfoBo commentBo);
	}

	public interface CommentPraiseChangeListener extends BabaListener {
		void onPraiseChange(CommentInfoBo commentBo);
	}

	public interface CurrentBarChangeListener extends BabaListener {
		void onChangeCurrentBar(int newPos);
	}

	public interface UpradeChangeListener extends BabaListener {
		void onUpradeChange(AppUpgradeBo updateBo);
	}

	public interface BookSeatChangeListener extends BabaListener {
		void onBookSeatStatusChange(BookSeatInfoBo bookSeatInfoBo);

		void onBookSeatLoadChange();
	}

	public interface FollowBarChangeListener extends BabaListener {
		void onFollowBarSuccess(FollowPrizeBo followPrizeBo);
	}

	public interface MessageChangeListener extends BabaListener {
		void onMessageReceive(List<MessageBaseBo> messages, long userId);
	}

	public interface BookSeatChangeListerListener extends BabaListener {
		void onBookSeatListStatusChange(BookSeatInfoBo bookseatInfo, int status);
	}
}
