package fenronia.security.classification;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The validator that a {@link MarkingLoader} uses unless another is set: it checks a classification against the
 * loader's rules, handles discontinued markings, applies the loader's combiners and correctors and checks the
 * classification against that of the target document, each as the {@link ValidateOptions} ask.
 */
public class DefaultClassificationValidator implements ClassificationValidator
{
  /** The version number of the class */
  public static final String VERSION = "8.0";

  public Corrections validate(Classification c, Classifiable target, RuleScope scope,
      ValidateOptions options, MarkingLoader loader)
    throws InvalidClassificationException
  {
    if (scope == null) {
      scope = RuleScope.ALL;
    }
    if (options == null) {
      options = ValidateOptions.DEFAULT;
    }
    if (loader == null) {
      loader = MarkingLoader.getInstance();
    }
    Corrections corrections = new Corrections(c);

    if (options.isEnabled(ValidateOptions.HANDLE_DISCONTINUED)) {
      for (Marking m : c.getMarkings()) {
        if (loader.isDiscontinued(m)) {
          corrections = loader.getDiscontinuedMarkingHandler(m).handleDiscontinuedMarking(m, c, target, corrections);
        }
      }
    }

    if (options.isEnabled(ValidateOptions.APPLY_COMBINERS)) {
      for (Iterator it = loader.getMarkingCombiners(c, c).iterator(); it.hasNext();) {
        ((MarkingCombiner)it.next()).apply(c, c, corrections, loader);
      }
    }

    if (options.isEnabled(ValidateOptions.VALIDATE)) {
      Set<String> corrected = new HashSet<String>();
      while (true) {
        try {
          checkRules(c, scope, options, loader, corrections);
          break;
        }
        catch (InvalidClassificationException ice) {
          // a corrector gets each failure once, so that a correction that does not hold cannot loop
          if (!options.isEnabled(ValidateOptions.APPLY_CORRECTORS) || !corrected.add(ice.getMessage())) {
            throw ice;
          }
          corrections = correct(c, target, ice, corrections, loader);
        }
      }
    }

    if (options.isEnabled(ValidateOptions.CHECK_DOCUMENT) && target != null) {
      Classification docClass = target.getClassification();
      for (Marking m : c.getMarkings()) {
        if (!docClass.mayContain(m, loader)) {
          throw new DocumentClassificationExceededException(m, docClass);
        }
      }
    }
    return corrections;
  }

  /**
   * Adds the implied markings, then checks the disallows and the requires rules of the scope; a broken rule is
   * mended when the options allow it, else thrown.
   */
  private void checkRules(Classification c, RuleScope scope, ValidateOptions options, MarkingLoader loader,
      Corrections corrections)
    throws InvalidClassificationException
  {
    for (Object o : loader.getImpliesRules(c, scope)) {
      Rule rule = (Rule)o;
      if (rule.getObject() instanceof Marking && !c.contains(rule.getObject())) {
        c.add(rule.getObject());
        corrections.addMarkingsAdded(rule.getObject());
        corrections.addRule(rule);
      }
    }
    for (Object o : loader.getDisallowsRules(c, scope)) {
      Rule rule = (Rule)o;
      if (rule.getObject().describes(c)) {
        if (!options.isEnabled(ValidateOptions.REMOVE_DISALLOWED)) {
          throw new DisallowedMarkingException(rule);
        }
        c.remove(rule.getObject());
        corrections.addMarkingsRemoved(rule.getObject());
        corrections.addRule(rule);
      }
    }
    for (Object o : loader.getRequiresRules(c, scope)) {
      Rule rule = (Rule)o;
      if (!rule.getObject().describes(c)) {
        if (!options.isEnabled(ValidateOptions.ADD_REQUIRED) || !(rule.getObject() instanceof Marking)) {
          throw new MissingMarkingException(rule);
        }
        c.add(rule.getObject());
        corrections.addMarkingsAdded(rule.getObject());
        corrections.addRule(rule);
      }
    }
  }

  /**
   * Hands the exception to each of the loader's correctors in turn, and returns the corrections of the first that
   * mends the classification; throws the exception when none could.
   */
  private Corrections correct(Classification c, Classifiable target, InvalidClassificationException ice,
      Corrections corrections, MarkingLoader loader)
    throws InvalidClassificationException
  {
    for (Object corrector : loader.getClassificationCorrectors()) {
      try {
        return ((ClassificationCorrector)corrector).correct(c, target, ice, corrections);
      }
      catch (InvalidClassificationException notCorrected) {
        // try the next corrector
      }
    }
    throw ice;
  }

  public static void main(String[] args)
  {
    if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DefaultClassificationValidator.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + DefaultClassificationValidator.class.getName() + " -version");
    }
  }
}
