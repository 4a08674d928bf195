/*
 * Reads bot description files written in a small text language and turns them into Bot objects.
 * Parsing is recursive descent over the shared fields content, line and character: each file gives
 * imports, then task definitions, then bot definitions. Task descriptions become TaskConstructor
 * closures, and expressions become Function closures over an argument table. Nothing is evaluated
 * until get or getAll calls a bot's constructor. The built-in functions, aggregation aliases and
 * global tasks are static tables shared by every factory.
 */
package de.fh.pacmanVS.bots.valory;

import de.fh.pacmanVS.bots.valory.tasks.ChainedTask;
import de.fh.pacmanVS.bots.valory.tasks.CompositeTask;
import de.fh.pacmanVS.bots.valory.tasks.CompositeTask.AggregationMethod;
import de.fh.pacmanVS.bots.valory.tasks.ConditionalTask;
import de.fh.pacmanVS.bots.valory.tasks.OnlineTask;
import de.fh.pacmanVS.bots.valory.tasks.RepeatingTask;
import de.fh.pacmanVS.bots.valory.tasks.SimpleTask;
import de.fh.pacmanVS.bots.valory.tasks.Task;
import de.fh.util.Util;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BotFactory {
	/**
	 * Static fallback for task names, shared by every factory; taskDesc consults it only when a
	 * name is not among this instance's tasks.
	 */
	private static final Hashtable<String, TaskConstructor> globalTasks = new Hashtable<>();

	private static final LinkedList<Character> spacers = new LinkedList<>();
	private static final LinkedList<Character> operators = new LinkedList<>();
	private static final LinkedList<Character> comparators = new LinkedList<>();
	/**
	 * Any character in specials ends an identifier; it also holds every spacer, operator and
	 * comparator, added below.
	 */
	private static final LinkedList<Character> specials = new LinkedList<>();

	/**
	 * Built-in functions callable by name in expressions. The "canwalk" and "none" entries also
	 * serve as defaults for simple task clauses, and the "zero" entry is compared by identity in
	 * operation to recognise the start of an operand.
	 */
	private static final Hashtable<String, Function> functions;
	/**
	 * Aliases accepted after "join", each mapped to a CompositeTask aggregation method.
	 */
	private static final Hashtable<String, AggregationMethod> aggregateMethods;

	static {
		spacers.add(' ');
		spacers.add('\t');
		spacers.add('\n');
		spacers.add('\r');
		
		operators.add('+');
		operators.add('-');
		operators.add('*');
		operators.add('/');
		operators.add('^');
		operators.add('(');
		operators.add('%');

		comparators.add('>');
		comparators.add('<');
		comparators.add('=');
		comparators.add('!');

		specials.add(':');
		specials.add(',');
		specials.add(')');
		specials.add('#');
		specials.add('{');
		specials.add('}');
		specials.add('|');

		specials.addAll(spacers);
		specials.addAll(operators);
		specials.addAll(comparators);

		functions = new Hashtable<>();

		functions.put("true", args -> true);
		functions.put("false", args -> false);

		// Location must be given through "loc"; x and y are optional extra constraints, truncated
		// to int. With loc (3,5), at(x: 3) is true and at(x: 4) is false.
		functions.put("at", args -> {
			Double x = get(args, "x", Type.NUMBER);
			Double y = get(args, "y", Type.NUMBER);
			Point loc = get(args, "loc", Type.POINT);
			if (loc == null) {
				return false;
			}
			if (x != null && x.intValue() != loc.x) {
				return false;
			}
			if (y != null && y.intValue() != loc.y) {
				return false;
			}
			return true;
		});
		functions.put("dot", args -> senses(args).isDot(loc(args)));
		functions.put("ownhalf", args -> senses(args).isOwnHalf(loc(args)));
		functions.put("opphalf", args -> !senses(args).isOwnHalf(loc(args)));
		functions.put("team", args -> senses(args).getTeam().equals("Blue"));
		functions.put("enemy", args -> senses(args).isEnemy(loc(args)));
		functions.put("friend", args -> senses(args).isMate(loc(args)));
		functions.put("free", args -> senses(args).isFree(loc(args)));
		functions.put("wall", args -> !senses(args).canWalk(loc(args)));
		functions.put("canwalk", args -> {
			// A missing oppblock or teamblock flag counts as false.
			Boolean ob = get(args, "oppblock", Type.BOOLEAN);
			boolean oppblock = ob == null ? false : ob;
			Boolean tb = get(args, "teamblock", Type.BOOLEAN);
			boolean teamblock = tb == null ? false : tb;
			return senses(args).canWalk(loc(args), oppblock, teamblock);
		});
		functions.put("inbounds", args -> Util.inBounds(loc(args), senses(args).getWorld()));
		functions.put("safe", args -> {
			// The limit is read from "turns" or, failing that, from the first unnamed argument, so
			// one of them must be present.
			double turnLimit = get(args, "turns", Type.NUMBER, 0);
			// Strictly greater: with a distance of 3 and turns: 3 the cell is not safe.
			if (senses(args).distanceToEnemy(loc(args)) > turnLimit) {
				return true;
			}
			return false;
		});

		// "none" and "zero" both yield 0.0 but are distinct objects; only "zero" has meaning for
		// operation's identity checks.
		functions.put("none", args -> 0.0);
		functions.put("zero", args -> 0.0);

		functions.put("const", args -> {
			// Without a value argument the constant is 1.0.
			Double c = get(args, "value", Type.NUMBER);
			return c == null ? 1.0 : c;
		});

		functions.put("time", args -> Double.valueOf(Senses.getTime()));
		functions.put("timelimit", args -> Double.valueOf(senses(args).getTimeLimit()));
		// Selector comes from "selector" or the first unnamed argument.
		functions.put("dots", args -> Double.valueOf(senses(args).dots(get(args, "selector", "", 0))));
		functions.put("danger", args -> senses(args).danger(loc(args)));
		functions.put("disttoenemy", args -> Double.valueOf(senses(args).distanceToEnemy(loc(args))));
		functions.put("manhattan", args -> {
			// When used as a step cost, simpleTask fills "a" and "b", so manhattan and euklid can
			// be written without arguments there.
			Point a = get(args, "a", Type.POINT, 0);
			Point b = get(args, "b", Type.POINT, 1);
			return Util.manhattan(a, b);
		});
		functions.put("euklid", args -> {
			Point a = get(args, "a", Type.POINT, 0);
			Point b = get(args, "b", Type.POINT, 1);
			return Util.euklid2D(a, b);
		});
		functions.put("depth", args -> Double.valueOf(senses(args).depth(loc(args).x)));
		functions.put("carrying", args -> Double.valueOf(senses(args).carriedDots()));
		functions.put("polynom", args -> {
			// Counts unnamed arguments arg0, arg1, … up to the first gap; these become the
			// polynomial factors in order.
			int unnamed = 0;
			while (args.containsKey("arg" + unnamed)) {
				unnamed++;
			}
			double[] factors = new double[unnamed];
			for (int i = 0; i < factors.length; i++) {
				// No argument is ever stored under the empty name, so each factor falls back to
				// "arg" + i.
				factors[i] = get(args, "", Type.NUMBER, i);
			}
			// A "loc" point takes precedence over separate x and y values.
			Point loc = get(args, "loc", Type.POINT);
			if (loc != null) {
				return Util.polynom(loc.x, loc.y, factors);
			}
			Double x = get(args, "x", Type.NUMBER);
			Double y = get(args, "y", Type.NUMBER);
			if ((x != null) && (y != null)) {
				return Util.polynom(x, y, factors);
			}
			throw new IllegalArgumentException("required arguments \"x\" and \"y\" not specified");
		});
		functions.put("pos", args -> senses(args).getPosition());

		aggregateMethods = new Hashtable<>();
		aggregateMethods.put("hp", AggregationMethod.HIGHEST_PRIORITY);
		aggregateMethods.put("highest_priority", AggregationMethod.HIGHEST_PRIORITY);
		aggregateMethods.put("high_priority", AggregationMethod.HIGHEST_PRIORITY);
		aggregateMethods.put("priority", AggregationMethod.HIGHEST_PRIORITY);

		aggregateMethods.put("majority", AggregationMethod.MAJORITY);

		aggregateMethods.put("most", AggregationMethod.PLURALITY);
		aggregateMethods.put("plurality", AggregationMethod.PLURALITY);

		aggregateMethods.put("shortest_completion", AggregationMethod.SHORTEST_COMPLETION);
		aggregateMethods.put("length", AggregationMethod.SHORTEST_COMPLETION);
		aggregateMethods.put("time", AggregationMethod.SHORTEST_COMPLETION);
		aggregateMethods.put("sc", AggregationMethod.SHORTEST_COMPLETION);

		aggregateMethods.put("round_robin", AggregationMethod.ROUND_ROBIN);
		aggregateMethods.put("rr", AggregationMethod.ROUND_ROBIN);
		aggregateMethods.put("cycle", AggregationMethod.ROUND_ROBIN);

		aggregateMethods.put("random", AggregationMethod.RANDOM);
		aggregateMethods.put("r", AggregationMethod.RANDOM);
	}

	/**
	 * Registers a task for every factory; an existing id is replaced after the warning.
	 */
	public static void addTask(String id, TaskConstructor taskConstructor) {
		if (globalTasks.containsKey(id)) {
			System.out.println("warn - task \"" + id + "\" already exists");
		}
		globalTasks.put(id, taskConstructor);
	}

	public static void addFunction(String id, Function function) {
		if (functions.containsKey(id)) {
			System.out.println("warn - function \"" + id + "\" already exists");
		}
		functions.put(id, function);
	}

	/**
	 * Paths currently being parsed in this factory, used to detect circular imports.
	 */
	private HashSet<String> importing = new HashSet<>();
	/**
	 * Task definitions from this factory's files, imports included. Named tasks are looked up here
	 * only when a bot is created, so a later definition with the same name replaces the earlier
	 * behaviour.
	 */
	private Hashtable<String, TaskConstructor> tasks = new Hashtable<>();
	private Hashtable<String, TaskConstructor> bots = new Hashtable<>();
	/**
	 * Bot names in definition order; a redefined name appears twice, and both entries build the
	 * last definition.
	 */
	private List<String> orderedBots = new LinkedList<>();

	/**
	 * Unparsed rest of the current file; every parsing step consumes from its front.
	 */
	private String content;
	/**
	 * Current position, used only in ParserException messages.
	 */
	private int line = 1;
	private int character = 1;

	public BotFactory() {}

	public BotFactory(String path) {
		parse(path);
	}

	public BotFactory(List<String> paths) {
		for (String path : paths) {
			parse(path);
		}
	}

	public Bot get(String id) {
		return get(id, new Hashtable<>());
	}

	public Bot get(Hashtable<String, Object> params) {
		return get("default", params);
	}

	/**
	 * Falls back to "default" when id is unknown, and gives a bot with Task.NO_TASK when neither
	 * exists. The caller's params table is mutated: senses, priority 5.0 and time limit 1000000.0
	 * are added before the constructor runs.
	 */
	public Bot get(String id, Hashtable<String, Object> params) {
		Bot bot = new Bot(id);
		if (!bots.containsKey(id)) {
			if (!bots.containsKey("default")) {
				System.out.println("No such bot " + id);
				bot.setTask(Task.NO_TASK);
				return bot;
			}
			System.out.println("No such bot " + id + " - loading default");
			id = "default";
		}

		params.put("senses", bot.senses);
		params.put("priority", 5.0);
		params.put("timelimit", 1000000.0);

		// The priority and time limit also go in as doubles because taskDesc's constructors read
		// them from the argument table, not from these int parameters.
		bot.setTask(bots.get(id).create(5, 1000000, params));
		return bot;
	}

	/**
	 * Builds one bot per entry of orderedBots, each with its own senses and fresh argument table.
	 */
	public Bot[] getAll() {
		List<Bot> allBots = new LinkedList<>();
		for (String name : orderedBots) {
			Bot b = new Bot(name);
			Hashtable<String, Object> params = new Hashtable<>();
			params.put("senses", b.senses);
			params.put("priority", 5.0);
			params.put("timelimit", 1000000.0);

			b.setTask(bots.get(name).create(5, 1000000, params));
			allBots.add(b);
		}
		return allBots.toArray(new Bot[0]);
	}

	/**
	 * Errors are printed, not rethrown, so a failing import does not stop the importing file. A
	 * path whose parse failed stays in importing, so parsing it again on this factory reports
	 * circular imports.
	 */
	public void parse(String path) {
		try {
			parseFile(path);
		} catch (ParserException e) {
			System.err.println("BotFactory was unable to parse " + path);
			e.printStackTrace();
		}
	}

	/**
	 * The grammar order is fixed: imports, then tasks, then bots. Text after the last bot
	 * definition is not examined.
	 */
	private void parseFile(String filePath) throws ParserException {
		if (importing.contains(filePath)) {
			throw new ParserException("Circular imports", line, character);
		}
		importing.add(filePath);
		line = 1;
		character = 1;
		try {
			// The whole file is lowercased, so keywords, names and quoted text are
			// case-insensitive. The appended newline guarantees that identifier finds a special
			// character before the end and that a final line comment ends.
			content = Util.readFile(filePath).toLowerCase() + "\n";
		} catch (IOException e) {
			throw new ParserException("Unable to read " + filePath, line, character);
		}
		spacer();
		imports();
		taskDefList();
		botDefList();
		importing.remove(filePath);
	}

	private void imports() throws ParserException {
		// Each "import" keyword takes one or more quoted paths separated by commas.
		while (check("import")) {
			do {
				String path = string();
				// parse overwrites content, line and character, so the importer's position is
				// saved here and restored afterwards.
				String contentCopy = content;
				int lineCopy = line;
				int characterCopy = character;
				parse(path);
				content = contentCopy;
				line = lineCopy;
				character = characterCopy;
				spacer();
			} while (check(","));
		}
	}

	private void botDefList() throws ParserException {
		while (content.startsWith("bot")) {
			botDef();
			spacer();
		}
	}

	/**
	 * A bot body is a full task description, so a comma list becomes a chain.
	 */
	private void botDef() throws ParserException {
		read("bot");
		String name = identifier();
		read("{");
		TaskConstructor task = taskDesc();
		spacer();
		read("}");
		if (bots.containsKey(name)) {
			System.out.println("warning - duplicate bot : " + name);
		}
		bots.put(name, task);
		orderedBots.add(name);
	}

	private void taskDefList() throws ParserException {
		while (content.startsWith("task")) {
			taskDef();
		}
	}

	private void taskDef() throws ParserException {
		read("task");
		String name = identifier();
		read("{");
		TaskConstructor task = taskDesc();
		read("}");
		tasks.put(name, task);
	}

	private TaskConstructor taskDesc() throws ParserException {
		return taskDesc(true);
	}

	/**
	 * With allowList a comma list is accepted, and more than one item becomes a ChainedTask.
	 * Otherwise one of repeat, join, online, a braced description, a simple task or a task name is
	 * read. Each form may then be followed by an argument list and an "if" condition.
	 */
	private TaskConstructor taskDesc(boolean allowList) throws ParserException {
		TaskConstructor preArgsTask;

		if (allowList) {
			List<TaskConstructor> taskList = taskList();

			if (taskList.size() == 1) {
				preArgsTask = taskList.get(0);
			} else {
				// Each item is built with the same priority, time limit and arguments, anew for
				// every create call.
				preArgsTask = (p, t, args) -> {
					List<Task> chainedTasks = new LinkedList<>();
					for (TaskConstructor tc : taskList) {
						chainedTasks.add(tc.create(p, t, args));
					}
					return new ChainedTask(p, chainedTasks, t);
				};
			}

		} else if (check("repeat")) {
			TaskConstructor innerTask = taskDesc();
			preArgsTask = (p, t, args) -> {
				Task inner = innerTask.create(p, t, args);
				// Tasks that are already repeating or online are not wrapped again.
				if ((inner instanceof RepeatingTask) || (inner instanceof OnlineTask)) {
					return inner;
				}
				return new RepeatingTask(inner.priority, inner, inner.timeLimit);
			};

		} else if (check("join")) {
			// The word after "join" must be an alias in aggregateMethods, for example "rr" or
			// "majority".
			String aggregateMethod = identifier();
			if (!aggregateMethods.containsKey(aggregateMethod)) {
				throw new ParserException("unknown aggregate method: " + aggregateMethod, line, character);
			}
			read("{");
			List<TaskConstructor> innerTasks = taskList();
			read("}");
			preArgsTask = (p, t, args) -> {
				List<Task> joinedTasks = new LinkedList<>();
				for (TaskConstructor tc : innerTasks) {
					joinedTasks.add(tc.create(p, t, args));
				}
				return new CompositeTask(p, joinedTasks, aggregateMethods.get(aggregateMethod), t);
			};

		} else if (check("online")) {
			TaskConstructor innerTask = taskDesc();
			preArgsTask = (p, t, args) -> {
				Task inner = innerTask.create(p, t, args);
				if (inner instanceof OnlineTask) {
					return inner;
				}
				return new OnlineTask(inner.priority, inner.timeLimit, inner);
			};

		} else if (check("{")) {
			preArgsTask = taskDesc();

			read("}");
		} else if (content.startsWith("target:")) {
			preArgsTask = simpleTask();
		} else {
			// The name must be known when it is parsed, so a task has to be defined earlier,
			// imported, or registered globally. It is resolved again at each create call, and
			// local tasks win over global ones.
			String taskId = identifier();
			if (!tasks.containsKey(taskId)) {
				if (!globalTasks.containsKey(taskId)) {
					throw new ParserException("No such task: \"" + taskId + "\"", line, character);
				}
				preArgsTask = (p, t, args) -> globalTasks.get(taskId).create(p, t, args);
			} else {
				preArgsTask = (p, t, args) -> tasks.get(taskId).create(p, t, args);
			}
		}

		spacer();

		// Argument expressions attached to this description, for example the "(3)" in "patrol(3)".
		Hashtable<String, Function> arguments = arguments();

		// The incoming p and t are replaced. The first unnamed argument gives the priority,
		// otherwise "priority" does, and the second unnamed argument gives the time limit,
		// otherwise "timelimit" does. For "patrol(3)" with outer priority 5.0, p becomes 3.
		TaskConstructor preConditionTask = (p, t, args) -> {
			args = mergeArgs(args, arguments);

			p = (args.containsKey("arg0") ? get(args, "arg0", Type.NUMBER)
					: get(args, "priority", Type.NUMBER)).intValue();
			t = (args.containsKey("arg1") ? get(args, "arg1", Type.NUMBER)
					: get(args, "timelimit", Type.NUMBER)).intValue();

			return preArgsTask.create(p, t, args);
		};

		spacer();

		if (check("if")) {
			Function condition = expression();
			return (p, t, args) -> {
				Task inner = preConditionTask.create(p, t, args);
				// The condition is evaluated with the args passed to create, not the merged table
				// and not the Condition's own params.
				ConditionalTask.Condition cond = (params -> (boolean) condition.call(args));

				return new ConditionalTask(inner.priority, inner, cond, inner.timeLimit);
			};
		}
		return preConditionTask;
	}

	private List<TaskConstructor> taskList() throws ParserException {
		List<TaskConstructor> taskList = new LinkedList<>();
		// Items are parsed without allowList, so a nested comma list needs braces.
		taskList.add(taskDesc(false));
		while (check(",")) {
			taskList.add(taskDesc(false));
		}
		return taskList;
	}

	/**
	 * The clauses must come in this order: target, then optional access, cost and distance.
	 * Missing access uses canwalk, and missing cost or distance is 0.
	 */
	private TaskConstructor simpleTask() throws ParserException {
		Function targetCond = targetCondition();
		spacer();
		Function accessCond = accessCondition();
		spacer();
		Function costFunction = costFunction();
		spacer();
		Function distFunction = distanceFunction();
		spacer();

		// Each callback writes "loc", or "a" and "b", into the same params table before
		// evaluating, so those keys stay set for later evaluations sharing that table.
		return (p, t, params) -> {
			// The third argument only fixes the type; an absent callback yields null, not
			// NO_CALLBACK.
			Walker.WalkerCallback callback = get(params, "callback", Walker.NO_CALLBACK);

			Walker.TargetDescriptor targetDescriptor = (loc -> {
				params.put("loc", loc);
				return (boolean) targetCond.call(params);
			});
			Walker.AccessibilityMap accessibilityMap = (loc -> {
				params.put("loc", loc);
				return (boolean) accessCond.call(params);
			});
			// "a" is the cell being entered and "b" the previous cell, so "cost: manhattan" gives
			// the step length between them.
			Walker.StepCostFunction stepCostFunction = ((loc, prev) -> {
				params.put("a", loc);
				params.put("b", prev);
				return (double) costFunction.call(params);
			});
			Walker.TargetDistanceApproximator targetDistanceApproximator = (loc -> {
				params.put("loc", loc);
				return (double) distFunction.call(params);
			});

			Walker walker = new Walker(targetDescriptor, accessibilityMap, stepCostFunction, targetDistanceApproximator,
					callback);

			return new SimpleTask(p, walker, t);
		};
	}

	private Function targetCondition() throws ParserException {
		read("target:");
		return expression();
	}

	private Function accessCondition() throws ParserException {
		if (!check("access:")) {
			return functions.get("canwalk");
		}
		return expression();
	}

	private Function costFunction() throws ParserException {
		if (!check("cost:")) {
			return functions.get("none");
		}
		return expression();
	}

	private Function distanceFunction() throws ParserException {
		if (!check("distance:")) {
			return functions.get("none");
		}
		return expression();
	}

	private Function expression() throws ParserException {
		return expression(0);
	}

	/**
	 * Parses an expression of operators that bind at least as strongly as the given level:
	 * 1 or, 2 and, 3 comparisons, 4 + -, 5 * / %, 6 ^
	 */
	private Function expression(int level) throws ParserException {
		// Each leading "not" toggles the flag, so "not not x" is x.
		boolean negate = false;
		while (true) {
			if (!check("not")) {
				String s;

				// These operand starts are special characters, so identifier would fail on them;
				// they are handed to operation with the zero function as left.
				if (content.startsWith("-")) {
					s = "-";
				} else if (content.startsWith("(")) {
					s = "(";
				} else if (content.startsWith("|")) {
					s = "|";
				} else {
					s = identifier();
				}

				Function left;
				if (s.equals("true")) {
					left = args -> true;
				} else if (s.equals("false")) {
					left = args -> false;
				} else if (s.startsWith("\"")) {
					left = args -> s;
				} else if ((s.equals("-")) || (s.equals("|")) || (s.equals("("))) {
					// A leading "-" is read as 0 minus the operand, while "(" and "|" are
					// recognised by operation because left is the zero function.
					left = operation(functions.get("zero"), level);
				} else if (functions.containsKey(s)) {
					// Call arguments are evaluated at each call against the caller's table and
					// merged over it.
					Hashtable<String, Function> arguments = arguments();
					Function f = functions.get(s);
					left = (args -> f.call(mergeArgs(args, arguments)));
				} else {
					try {
						double d = Double.parseDouble(s);
						left = (args -> d);
					} catch (NumberFormatException e) {
						throw new ParserException("invalid statement \"" + s + "\"", line, character);
					}
				}

				Function negated;
				if (negate) {
					// The negation covers only this operand: "not a and b" is (not a) and b.
					negated = (args -> !(boolean) left.call(args));
				} else {
					negated = left;
				}

				return operation(negated, level);
			}

			negate = !negate;
		}
	}

	// left is the "zero" function itself where a "-", "(" or "|" starts an operand
	private Function operation(Function left, int level) throws ParserException {
		// Two-character comparators are tested before their one-character prefixes, otherwise "<="
		// would read as "<" followed by "=". Right sides are parsed at level 4, so arithmetic
		// binds tighter, and the recursive call at the same level makes chains left-associative.
		if (level <= 3 && check("<=")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) <= 0, level);
		}
		if (level <= 3 && check("<")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) < 0, level);
		}
		if (level <= 3 && check("==")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) == 0, level);
		}
		if (level <= 3 && check("=")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) == 0, level);
		}
		if (level <= 3 && check("!=")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) != 0, level);
		}
		if (level <= 3 && check(">=")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) >= 0, level);
		}
		if (level <= 3 && check(">")) {
			Function right = expression(4);
			return operation(args -> ((Comparable) left.call(args)).compareTo(right.call(args)) > 0, level);
		}
		// "or" parses its right side at level 2, so "and" binds tighter: "a or b and c" is a or (b
		// and c).
		if (level <= 1 && check("or")) {
			Function right = expression(2);
			return operation(args -> ((boolean) left.call(args)) || ((boolean) right.call(args)), level);
		}
		if (level <= 2 && check("and")) {
			Function right = expression(3);
			return operation(args -> ((boolean) left.call(args)) && ((boolean) right.call(args)), level);
		}
		// For "8 - 2 - 1" the right side of the first "-" stops at 2, and the outer level then
		// applies the second, giving (8-2)-1 = 5. For "1 + 2 * 3" the right side at level 5 takes
		// 2*3, giving 7.
		if (level <= 4 && check("+")) {
			Function right = expression(5);
			return operation(args -> (double) left.call(args) + (double) right.call(args), level);
		}
		// The zero exception allows a unary minus at any level, for example "2 * -3" gives 2 * (0
		// - 3) = -6.
		if ((level <= 4 || left == functions.get("zero")) && check("-")) {
			Function right = expression(5);
			return operation(args -> (double) left.call(args) - (double) right.call(args), level);
		}
		if (level <= 5 && check("*")) {
			Function right = expression(6);
			return operation(args -> (double) left.call(args) * (double) right.call(args), level);
		}
		if (level <= 5 && check("/")) {
			Function right = expression(6);
			return operation(args -> (double) left.call(args) / (double) right.call(args), level);
		}
		if (level <= 6 && check("^")) {
			// The right side stays at level 6, so "^" groups to the right: 2^3^2 is 2^9.
			Function right = expression(6);
			return operation(args -> Math.pow((double) left.call(args), (double) right.call(args)), level);
		}
		if (level <= 5 && check("%")) {
			Function right = expression(6);
			return operation(args -> (double) left.call(args) % (double) right.call(args), level);
		}
		// "|x|" is only recognised at the start of an operand and gives the absolute value of the
		// inner full expression.
		if (left == functions.get("zero") && check("|")) {
			Function inner = expression();
			spacer();
			read("|");
			return args -> Math.abs((double) inner.call(args));
		}
		// The group is returned directly; in "(1+2)*3", expression then passes this result to
		// operation again, which applies "* 3" and gives 9.
		if (check("(")) {
			Function inner = expression();

			spacer();

			read(")");
			return inner;
		}
		return left;
	}

	/**
	 * Unnamed arguments are numbered in order of appearance, regardless of named ones: "(3, turns:
	 * 2, 4)" gives arg0, turns and arg1. A repeated name keeps the last value.
	 */
	private Hashtable<String, Function> arguments() throws ParserException {
		spacer();
		if (!content.startsWith("(")) {
			return new Hashtable<>();
		}

		read("(");
		int unnamedCounter = 0;
		Hashtable<String, Function> args = new Hashtable<>();
		AbstractMap.SimpleEntry<String, Function> arg = argument();
		if (arg.getKey().equals("")) {
			args.put("arg" + unnamedCounter, arg.getValue());
			unnamedCounter++;
		} else {
			args.put(arg.getKey(), arg.getValue());
		}

		while (content.startsWith(",")) {
			read(",");
			arg = argument();
			if (arg.getKey().equals("")) {
				args.put("arg" + unnamedCounter, arg.getValue());
				unnamedCounter++;
			} else {
				args.put(arg.getKey(), arg.getValue());
			}
		}

		read(")");
		return args;
	}

	private AbstractMap.SimpleEntry<String, Function> argument() throws ParserException {
		// an unnamed argument may start with an operator instead of an identifier
		if (content.startsWith("-") || content.startsWith("(") || content.startsWith("|")) {
			return new AbstractMap.SimpleEntry<>("", expression());
		}
		String name = identifier();
		Function value;

		if (check(":")) {
			value = expression();
		} else {
			// Without a following colon the name was the start of an expression, so it is pushed
			// back and the whole argument is parsed again.
			content = name + " " + content;
			name = "";
			value = expression();
		}

		return new AbstractMap.SimpleEntry<>(name, value);
	}

	/**
	 * Reads up to the next special character and skips following whitespace and comments; an empty
	 * result is an error.
	 */
	private String identifier() throws ParserException {
		int length = 0;

		while (!specials.contains(content.charAt(length))) {
			length++;
			character++;
		}

		String id = content.substring(0, length);
		content = content.substring(length);

		if (id.equals("")) {
			throw new ParserException("Empty Identifier", line, character);
		}

		spacer();

		return id;
	}

	/**
	 * Returns the text between double quotes, without escapes, or an empty string when no quote
	 * follows.
	 */
	private String string() throws ParserException {
		if (!content.startsWith("\"")) {
			return "";
		}

		read("\"");

		return readUntil("\"");
	}

	/**
	 * Optional match: consumes the prefix and following whitespace only when present. read is the
	 * mandatory counterpart that throws otherwise.
	 */
	private boolean check(String beginning) throws ParserException {
		if (!content.startsWith(beginning)) {
			return false;
		}

		content = content.substring(beginning.length());
		character += beginning.length();

		spacer();

		return true;
	}

	private void read(String beginning) throws ParserException {
		if (content.equals("")) {
			throw new ParserException("Unexpected end of input; Expected \"" + beginning + "\"", line, character);
		}
		if (content.startsWith(beginning)) {
			content = content.substring(beginning.length());
			character += beginning.length();

			spacer();
			return;
		}
		throw new ParserException("Syntax Error: expected \"" + beginning + "\", got \""
				+ content.substring(0, beginning.length()) + "\"", line, character);
	}

	/**
	 * Tabs advance the column by four and newlines reset it; comments after the whitespace are
	 * skipped too.
	 */
	private void spacer() throws ParserException {
		if (content.startsWith("#")) {
			comment();
			return;
		}

		int length = 0;
		while ((content.length() > length) && (spacers.contains(content.charAt(length)))) {
			if (content.charAt(length) == '\n') {
				line++;
				character = 1;
			} else if (content.charAt(length) == '\t') {
				character += 4;
			} else {
				character++;
			}
			length++;
		}

		content = content.substring(length);

		comment();
	}

	/**
	 * "##" starts a block comment closed by "##", and "#" a comment up to the end of the line.
	 * Recursion through spacer skips any run of comments and whitespace.
	 */
	private void comment() throws ParserException {
		if (content.startsWith("##")) {
			read("##");
			readUntil("##");
		} else if (content.startsWith("#")) {
			readUntil("\n");
		} else {
			return;
		}

		spacer();

		if (content.startsWith("#")) {
			comment();
		}
	}

	/**
	 * Returns the text before limiter and consumes the limiter too; reaching the end first throws.
	 */
	private String readUntil(String limiter) throws ParserException {
		int length = 0;
		while (!content.substring(length, length + limiter.length()).equals(limiter)) {
			length++;
			character++;
			if (content.length() < length + limiter.length()) {
				throw new ParserException("Unexpected end of input - expected \"" + limiter + "\"", line, character);
			}
			if (content.charAt(length) == '\n') {
				line++;
				character = 0;
			}
		}

		String s = content.substring(0, length);
		content = content.substring(length + limiter.length());

		return s;
	}

	/**
	 * Argument expressions are evaluated against the outer table alone, then override it in a
	 * copy. With outer priority 5.0 and an argument "arg0: priority + 1", arg0 becomes 6.0.
	 */
	private static Hashtable<String, Object> mergeArgs(Hashtable<String, Object> outerArgs,
			Hashtable<String, Function> innerArgs) {
		Hashtable<String, Object> joined = new Hashtable<>(outerArgs);

		joined.putAll(evaluate(innerArgs, outerArgs));

		return joined;
	}

	private static Hashtable<String, Object> evaluate(Hashtable<String, Function> args, Hashtable<String, Object> outerArgs) {
		Hashtable<String, Object> res = new Hashtable<>();

		for (Map.Entry<String, Function> arg : args.entrySet()) {
			res.put(arg.getKey(), arg.getValue().call(outerArgs));
		}
		return res;
	}

	/**
	 * Named value first, otherwise the positional argN. The type argument only drives inference;
	 * the cast is unchecked, so a value of another type fails where it is used.
	 */
	private static <T> T get(Hashtable<String, Object> args, String name, T type, int num) {
		String id = args.containsKey(name) ? name : "arg" + num;
		return get(args, id, type);
	}

	private static <T> T get(Hashtable<String, Object> args, String name, T type) {
		if (!args.containsKey(name)) {
			return null;
		}
		return (T) args.get(name);
	}

	private static Senses senses(Hashtable<String, Object> args) {
		return (Senses) args.get("senses");
	}

	/**
	 * x and y override parts of loc: loc (2,5) with x: 7 gives (7,5). Without loc, both x and y
	 * are required.
	 */
	private static Point loc(Hashtable<String, Object> args) {
		Double xo = get(args, "x", Type.NUMBER);
		Double yo = get(args, "y", Type.NUMBER);
		Point loc = get(args, "loc", Type.POINT);

		if ((xo == null) && (yo == null)) {
			if (loc == null) {
				throw new IllegalArgumentException("required argument location");
			}
			return loc;
		}

		int x;
		int y;

		if (loc == null) {
			if (xo == null) {
				throw new IllegalArgumentException("required argument location");
			}
			if (yo == null) {
				throw new IllegalArgumentException("required argument location");
			}

			x = xo.intValue();
			y = yo.intValue();
		} else {
			x = xo == null ? loc.x : xo.intValue();
			y = yo == null ? loc.y : yo.intValue();
		}

		return new Point(x, y);
	}

	/**
	 * Evaluates against an argument table; results may be Boolean, Double, String or Point values,
	 * which callers cast as needed.
	 */
	private interface Function {
		Object call(Hashtable<String, Object> args);
	}

	/**
	 * Deferred task builder, called anew each time a bot is created, so each bot gets its own task
	 * objects.
	 */
	private interface TaskConstructor {
		Task create(int priority, int timeLimit, Hashtable<String, Object> args);
	}
}
