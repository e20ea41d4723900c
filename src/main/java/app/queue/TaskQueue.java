/*
 * Keeps named Runnables in insertion order and runs them first in, first out. Each task is removed
 * before it runs, so tasks added during runAll also run in the same pass.
 */
package app.queue;

import java.util.LinkedList;
import java.util.List;

import util.ListUtils;

public class TaskQueue {
	private final List<NamedTask> tasks = new LinkedList<NamedTask>();

    //移除
	public void removeByName(final String name) {
		// name must not be null; every queued task with an equal name is removed.
		ListUtils.removeIf(this.tasks, new ListUtils.Predicate<NamedTask>() {
			@Override
			public boolean test(NamedTask o) {
				return name.equals(o.getName());
			}
		});
	}

	/**
	 * 添加任务
	 * @param task 任务
	 * @param first 是否先移除同名任务
     */
	public void addTask(NamedTask task, boolean first) {
		if (first) {
			// With first set, older tasks of the same name are removed and the new one lands last:
			// [a, b, a] plus a' gives [b, a'].
			removeByName(task.getName());
		}
		tasks.add(task);
	}
	//清空任务
	public void clear() {
		tasks.clear();
	}
	//执行每个任务
	public void runAll() {
		while (!tasks.isEmpty()) {
			NamedTask task = tasks.remove(0);
			task.run();
		}
	}

	public static abstract class NamedTask implements Runnable {
		private final String name;
		public NamedTask(String name) {
			this.name = name;
		}
		public String getName() {
			return this.name;
		}
	}
}
